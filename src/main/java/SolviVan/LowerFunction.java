package SolviVan;

public class LowerFunction extends AbstractFunction
{

    /**
     * Create new instance.
     */
    public LowerFunction()
    {
        super("LOWER", 12, 1, 1);
    }

    /* (non-Javadoc)
     * @see AbstractFunction#evaluate(FunctionContext, Object[])
     */
    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        // check for correct argument count.
        this.checkArgCount(args);

        // A null argument gives null, not an empty string.
        if (this.isNullValue(args[0]))
            return null;

        String s = this.valueConverter.convertToString(args[0], "");
        // Without an explicit locale the default locale applies, so results for some letters
        // depend on the platform setting.
        return s.toLowerCase();
    }
}
