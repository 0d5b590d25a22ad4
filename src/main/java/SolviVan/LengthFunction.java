package SolviVan;

/**
 * LENGTH(value): the number of characters of the value's text, or of bytes of a binary value;
 * null gives null.
 */
public class LengthFunction extends AbstractFunction {
    public LengthFunction() {
        super("LENGTH", 4, 1, 1);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception {
        checkArgCount(args);
        if (isNullValue(args[0])) {
            return null;
        }
        if (args[0] instanceof byte[]) {
            return Integer.valueOf(((byte[])args[0]).length);
        }
        return Integer.valueOf(valueConverter.asString(args[0], "").length());
    }
}
