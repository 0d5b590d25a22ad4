/*
 * PI takes no arguments; checkArgCount runs before Math.PI is returned.
 */
package SolviVan;

public class PiFunction extends AbstractFunction
{
    public PiFunction()
    {
        super("PI", 8, 0, 0);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception {
        checkArgCount(args);
        return Math.PI;
    }
}
