package SolviVan;

import java.util.List;

/**
 * A SELECT as the query rewriters build and change it (QueryColumnsRewriter): its table (the
 * entity), its JOINs (the source beyond the first table), its select list and WHERE. A block made
 * by a rewriter can stand as a subquery in FROM (DataCache.wrap).
 */
public class QueryBlock extends SelectQuery {
    private final QueryBlock parent;

    public QueryBlock(QueryBlock parent) {
        this.parent = parent;
    }

    /** The name of the table the SELECT reads, or null. */
    public String getEntityName() {
        return table == null ? null : table.getName();
    }

    /** The SELECT's JOINs. */
    public List<JoinInfo> getSource() {
        return joins;
    }

    public void setSource(List<JoinInfo> source) {
        if (source == joins) {
            return;
        }
        joins.clear();
        if (source != null) {
            joins.addAll(source);
        }
    }

    public void setTable(DataCache table) {
        this.table = table;
    }

    /** Replaces the select list ("*" is a null entry). */
    public void setColumns(List<Clause> columns) {
        if (columns == this.columns) {
            return;
        }
        this.columns.clear();
        if (columns != null) {
            this.columns.addAll(columns);
        }
    }

    /** The select list, to add items to; an item already in it is not added twice. */
    public List<Clause> getClauses() {
        return new java.util.AbstractList<Clause>() {
            @Override
            public Clause get(int index) {
                return columns.get(index);
            }

            @Override
            public int size() {
                return columns.size();
            }

            @Override
            public void add(int index, Clause item) {
                if (!columns.contains(item)) {
                    columns.add(index, item);
                }
            }
        };
    }

    /** Sets the WHERE (null for none). */
    public void setWhere(WhereClause where) {
        this.where = (Term)where;
    }
}
