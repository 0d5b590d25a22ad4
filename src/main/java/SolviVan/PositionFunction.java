/*
 * Implements POSITION: it returns null when either argument is null, and otherwise searches with
 * the context's string comparer, passing the second argument as the substring and the first as the
 * text to search.
 */
package SolviVan;

public class PositionFunction extends AbstractFunction {

    public PositionFunction() {
        super("POSITION", 4, 2, 2);
        return;
    }

    @Override
    public Object evaluate(FunctionContext fc, Object values[]) throws Exception {
        this.checkArgCount(values);
        if (this.isNullValue(values[0]) || this.isNullValue(values[1])) {
            return null;
        } else {
            String substring = Values.asString(values[1], (String) null);
            String str = Values.asString(values[0], (String) null);
            // Adding one turns the zero-based index into a position, so a match at index 0 gives
            // 1.
            return TextUtil.indexOf(fc.getStringComparer(), substring, str, 0) + 1;
        }
    }
}
