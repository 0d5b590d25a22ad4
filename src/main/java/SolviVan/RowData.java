package SolviVan;

import java.util.List;

/**
 * One row under evaluation: its values, the columns that name them, and, after GROUP BY, the rows
 * of its group.
 */
public class RowData {
    final RowScope scope;
    final Object[] values;
    final List<RowData> group;

    public RowData(RowScope scope, Object[] values, List<RowData> group) {
        this.scope = scope;
        this.values = values;
        this.group = group;
    }
}
