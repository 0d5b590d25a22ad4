/*
 * Converts one argument to upper-case hexadecimal text. Numbers become the hex form of their long
 * value, and strings become the concatenated hex code of each character. Any other type raises an
 * error.
 */
package SolviVan;

import java.math.BigDecimal;

/**
 * HEX() string function.
 */
public class HexFunction extends AbstractFunction
{
    /**
     * Creates the HEX() function.
     */
    public HexFunction()
    {
        super("HEX", 12, 1, 1);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        // When checkArgs rejects the arguments, the result is null rather than an error.
        if (!checkArgs(args, true))
        {
            return null;
        }

        Object value = args[0];
        String hex;

        if ((value instanceof Short) || (value instanceof Long) || (value instanceof Integer) ||
            (value instanceof Double) || (value instanceof BigDecimal) || (value instanceof Byte))
        {
            // Double and BigDecimal also go through Values.toLong, and Long.toHexString prints
            // negatives in two's complement, so a long of -1 gives FFFFFFFFFFFFFFFF.
            hex = Long.toHexString(Values.toLong(value, 0L));
        }
        else if (value instanceof String)
        {
            String text = Values.toText(value, (String) null);
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < text.length(); i++)
            {
                // Codes are not zero-padded, so 'A' (65) gives 41 while a tab (9) gives just 9,
                // and the width varies per character.
                builder.append(Integer.toHexString(text.charAt(i)));
            }

            hex = builder.toString();
        }
        else
        {
            throw FunctionErrors.create("Function", FunctionErrors.get("The parameter is not a valid value."), new Object[0]);
        }

        return hex.toUpperCase();
    }
}
