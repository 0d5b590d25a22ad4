/*
 * Implements FLOOR: a null argument gives null; any other is converted to double with 0.0 as
 * fallback, rounded down and returned as an int, so -2.5 gives -3.
 */
package SolviVan;

public class FloorFunction extends AbstractFunction {
    public FloorFunction() {
        super("FLOOR", 4, 1, 1);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
        this.checkArgCount(arguments);
        if(this.isNullValue(arguments[0])) {
            return null;
        } else {
            double value = this.valueConverter.toDouble(arguments[0], 0.0D);
            double result = Math.floor(value);
            return this.valueConverter.toInt(Double.valueOf(result), 0);
        }
    }
}
