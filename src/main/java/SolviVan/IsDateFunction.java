/*
 * ISDATE returns 1 when its first argument parses as a date and 0 for null, empty or unparsable
 * input. It takes one or two arguments, and the optional second one is the format.
 */
package SolviVan;

public class IsDateFunction
        extends AbstractFunction
{
    public IsDateFunction()
    {
        super("ISDATE", 4, 1, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args)
            throws Exception
    {
        checkArgCount(args);
        // checkArgCount has already rejected fewer than one argument, so args[0] exists here.
        if (isNullValue(args[0]))
        {
            return Integer.valueOf(0);
        }
        String value = valueConverter.asString(args[0], (String) null);
        String format = "";
        if (args.length > 1)
        {
            format = valueConverter.asString(args[1], (String) null);
        }
        if (value != null && value.length() > 0)
        {
            try
            {
                // A null or empty format falls back to parsing without a pattern.
                if (format != null && format.length() > 0)
                {
                    DateValue.parse(value, format, false, true);
                }
                else
                {
                    DateValue.parse(value);
                }
            }
            catch (Exception e)
            {
                return Integer.valueOf(0);
            }
            return Integer.valueOf(1);
        }
        return Integer.valueOf(0);
    }
}
