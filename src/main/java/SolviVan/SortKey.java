/*
 * Holds one row's ORDER BY values and compares two rows item by item, in the order of the ORDER BY
 * list. The first item that differs decides, and that item's own direction sets the sign.
 */
package SolviVan;

import java.util.List;

/**
 * The ORDER BY values of one row. NULL sorts before any value; DESC reverses an item.
 */
class SortKey implements Row {
    private final Object[] values;
    private final List<OrderClause> order;
    private final EvaluationState state;

    SortKey(Object[] values, List<OrderClause> order, EvaluationState state) {
        this.values = values;
        this.order = order;
        this.state = state;
    }

    @Override
    public int compareWith(Row other, Executor executor) {
        // The other row is cast to SortKey, and the loop runs over this key's length, so both keys
        // are expected to come from the same ORDER BY list.
        Object[] others = ((SortKey)other).values;
        for (int i = 0; i < values.length; i++) {
            int c;
            if (values[i] == null || others[i] == null) {
                c = values[i] == null ? (others[i] == null ? 0 : -1) : 1;
            } else {
                try {
                    c = state.compare(values[i], others[i]);
                } catch (Exception e) {
                    c = String.valueOf(values[i]).compareTo(String.valueOf(others[i]));
                }
            }
            if (c != 0) {
                // Only the deciding item is reversed, so NULL comes last under DESC.
                return order.get(i).isDescending() ? -c : c;
            }
        }
        return 0;
    }
}
