package SolviVan;

/**
 * CONCAT_OR(a, b, ...): the texts of its arguments joined, as a chain of || gives them (the form
 * ConcatOrSimplifier turns such a chain into); a null argument makes the result null.
 */
public class ConcatOrFunction extends AbstractFunction
{
    public ConcatOrFunction()
    {
        super("CONCAT_OR", 12, 1, -1);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        this.checkArgCount(args);
        StringBuilder text = new StringBuilder();
        for (Object arg : args)
        {
            if (this.isNullValue(arg))
                return null;
            text.append(this.valueConverter.convertToString(arg, ""));
        }
        return text.toString();
    }
}
