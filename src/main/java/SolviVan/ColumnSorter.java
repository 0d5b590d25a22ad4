/*
 * In column-list mode, returns a new list holding only the Clause items, sorted by SortUtil; other
 * modes defer to the base rewriter. Items that are not Clause instances are not carried into the
 * result.
 */
package SolviVan;

public class ColumnSorter extends ExpressionRewriter
{
    @Override
    @SuppressWarnings("unchecked")
    protected <T> ItemList<T> sortColumns(ItemList<T> columns) throws Exception {
        if (mode != Mode.COLUMNS) {
            return super.sortColumns(columns);
        }

        ItemList<Clause> sortedColumns = new ItemList<Clause>();
        for (T column : columns) {
            if (column instanceof Clause) {
                sortedColumns.add((Clause)column);
            }
        }
        SortUtil.sort(sortedColumns);
        
        ItemList<T> list = new ItemList<T>();
        for (Clause column : sortedColumns) {
            list.add((T)column);
        }
        return list;
    }

}
