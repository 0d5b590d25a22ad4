/*
 * Supplies the result type of the AVG aggregate. The first call resolves the argument's type
 * through the base class and keeps it for type codes 3, 91, 92 and 93. Any other code is replaced
 * by type code 8, whose precision, length and scale come from TypeResolver. The outcome is cached
 * for later calls.
 */
package EvdaRen;

import java.util.List;

public final class AvgFunction extends AggregateFunction {
    /**
     * Set on the first resolveType call and returned unchanged afterwards, so rows passed to later
     * calls are not consulted.
     */
    private ValueHolder cachedType;

    public AvgFunction(FunctionContext functionContext, List<ColumnReader> parameters) {
        super(functionContext, "AVG", parameters);
    }

    @Override
    public ValueHolder resolveType(ResultSetRow row) throws Exception {
        if (cachedType == null) {
            ValueHolder holder = super.resolveType(row);
            int dataType = -1;
            switch (holder.type) {
                case 3:
                case 91:
                case 92:
                case 93:
                    break;
                default:
                    dataType = 8;
                    break;
            }

            if (dataType == -1)
                cachedType = holder;
            else {
                int[] properties = TypeResolver.resolve(row.getSession(), dataType, null, null, null, false);
                cachedType = new ValueHolder(dataType, properties[0], properties[1], properties[2]);
            }
        }

        return cachedType;
    }
}
