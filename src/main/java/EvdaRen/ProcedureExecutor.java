/*
 * Turns a column list into an engine row source with matching column infos and an empty row list,
 * so a caller can read the shape of a procedure's result without running it.
 */
package EvdaRen;

import SolviVan.ListRowSource;
import java.util.ArrayList;

/**
 * Describes a procedure's result without calling it: a result with the given columns and no rows.
 */
public class ProcedureExecutor {
    private final SearchContext context;
    private final Object options;

    public ProcedureExecutor(SearchContext context, Object options) {
        this.context = context;
        this.options = options;
    }

    public RowSourceInterface execute(ColumnDescriptorList columns, ParameterList parameters, Clause procedure) throws Exception {
        SolviVan.ColumnInfo[] infos = new SolviVan.ColumnInfo[columns.getCount()];
        for (int i = 0; i < infos.length; i++) {
            ColumnDescriptor column = columns.get(i);
            // The label, type code and length of each descriptor become the engine column at the
            // same position. An empty list gives a result with no columns.
            infos[i] = new SolviVan.ColumnInfo(column.getLabel(), column.getJdbcType(), column.getLength());
        }
        return new ListRowSource(infos, new ArrayList<Object[]>());
    }
}
