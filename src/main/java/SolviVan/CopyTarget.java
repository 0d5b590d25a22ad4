package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * How an INSERT ... SELECT copies a source row into the table it inserts into: pairs of a source
 * column (sourceColumns) and the target column it fills (targetColumns, same position). With a
 * column list in the INSERT, the source's columns fill them in order; without one, every source
 * column that the target table has (by name, ignoring case) fills that column.
 */
public class CopyTarget {
    public final String[] sourceColumns;
    public final ColumnInfo[] targetColumns;

    public CopyTarget(SourceCursor source, Value statement, Context connection) throws QueryException {
        ParameterSource layout = ConnectionStringParser.getTable(connection, statement.getTable().getName());
        String[] sourceNames = source.getColumnNames();
        List<String> from = new ArrayList<String>();
        List<ColumnInfo> to = new ArrayList<ColumnInfo>();

        List<Clause> named = statement.getFilter().getClauses();
        if (!named.isEmpty()) {
            for (int i = 0; i < named.size() && i < sourceNames.length; i++) {
                ColumnInfo column = ConnectionStringParser.findColumn(named.get(i).getName(), layout);
                from.add(sourceNames[i]);
                to.add(column);
            }
        } else {
            for (String name : sourceNames) {
                ColumnInfo column = layout.getColumn(name);
                if (column != null) {
                    from.add(name);
                    to.add(column);
                }
            }
        }
        this.sourceColumns = from.toArray(new String[0]);
        this.targetColumns = to.toArray(new ColumnInfo[0]);
    }
}
