/*
 * Defines DAYOFMONTH as a function whose evaluate passes the context and arguments unchanged to
 * its own DayFunction and returns that result.
 */
package SolviVan;

public class DayOfMonthFunction extends AbstractFunction
{
    private DayFunction dayFunction;

    public DayOfMonthFunction()
    {
        super("DAYOFMONTH", 4, 1, 1);

        dayFunction = new DayFunction();
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        return dayFunction.evaluate(context, args);
    }
}
