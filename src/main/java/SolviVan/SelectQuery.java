package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SELECT. A "*" item is a null entry in the columns, a "t.*" item a ValueClause named
 * "*".
 */
public class SelectQuery extends QueryModel {
    final List<Clause> columns = new ArrayList<Clause>();
    final List<JoinInfo> joins = new ArrayList<JoinInfo>();
    final List<Term> groupBy = new ArrayList<Term>();
    final List<OrderClause> orderBy = new ArrayList<OrderClause>();
    boolean distinct;
    DataCache table;
    Term where;
    Term having;
    Term limit;
    Term offset;

    /*
     * A SELECT built in code for a connection (JdbcConnector.updateDescription) and written out as
     * text by SqlFormatter: its table and column by name; strict quotes the names.
     */
    private SqlContext sqlContext;
    private boolean strict;
    private String columnName;

    public SelectQuery() {
    }

    public SelectQuery(SqlContext context) {
        this.sqlContext = context;
    }

    public SqlContext getSqlContext() {
        return sqlContext;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setTable(String name) {
        this.table = DataCache.resolve(name);
    }

    /** The column the statement selects, given by its name (or by a value whose text is it). */
    public void setColumn(Object column) {
        this.columnName = column == null ? null : String.valueOf(column);
    }

    public String getColumnName() {
        return columnName;
    }

    public List<Clause> getColumns() {
        return columns;
    }

    public DataCache getTable() {
        return table;
    }

    /**
     * The FROM as a pushdown filter sees it (a table, with its first JOIN's condition, or a
     * subquery).
     */
    public FromClause getFrom() {
        return new FromClause(table, joins);
    }

    public Term getWhere() {
        return where;
    }

    @Override
    public Term getCriteria() {
        return where;
    }

    public List<OrderClause> getOrderBy() {
        return orderBy;
    }

    @Override
    public Term getLimitClause() {
        return limit;
    }

    @Override
    public List<Term> getGroupByColumns() {
        return groupBy;
    }

    @Override
    public List<OrderClause> getOrderByColumns() {
        return orderBy;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public boolean hasGrouping() {
        if (!groupBy.isEmpty() || having != null) {
            return true;
        }
        for (Clause column : columns) {
            if (column != null && column.hasAggregate()) {
                return true;
            }
        }
        return false;
    }
}
