package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement as the provider sees it: its kind, the table or procedure it names (its source),
 * its criteria, the columns it selects, its ORDER BY and the rows it asks for (LIMIT / OFFSET).
 * Operations read it; the engine builds one per table read, and the builders (QueryBuilder) build
 * one for the SELECTs an operation runs itself.
 */
public class Value {
    private final StatementType type;
    private final StatementSource source;
    private final Filter filter;
    private final ClauseList<Clause> selection;
    private final List<OrderClause> orderBy;
    private QueryRange range;
    private final QueryModel model;
    private RequestResult table;
    private String sql;

    public Value(StatementType type, StatementSource source, Term criteria, List<Clause> selection, List<OrderClause> orderBy,
            QueryRange range) {
        this(type, source, criteria, selection, orderBy, range, null);
    }

    private Value(StatementType type, StatementSource source, Term criteria, List<Clause> selection, List<OrderClause> orderBy,
            QueryRange range, QueryModel model) {
        this.type = type;
        this.source = source != null ? source : new StatementSource(null);
        this.filter = new Filter(criteria);
        this.source.setFilter(this.filter);
        this.selection = new ClauseList<Clause>();
        if (selection != null) {
            this.selection.addAll(selection);
        }
        this.orderBy = orderBy != null ? orderBy : new ArrayList<OrderClause>();
        this.range = range != null ? range : new QueryRange(-1, -1);
        this.model = model;
        this.filter.setOrderBy(this.orderBy);
        this.filter.setRange(this.range);
    }

    /**
     * A SELECT of the engine's model: its table, WHERE, select list, ORDER BY, and LIMIT / OFFSET
     * where they are constants.
     */
    public Value(QueryModel query) {
        this(StatementType.SELECT, new StatementSource(query instanceof SelectQuery ? ((SelectQuery)query).getTable() : null),
                query instanceof SelectQuery ? ((SelectQuery)query).getWhere() : null, query != null ? query.getColumns() : null,
                query != null ? query.getOrderByColumns() : null,
                new QueryRange(constant(query != null ? query.getLimitClause() : null),
                        constant(query instanceof SelectQuery ? ((SelectQuery)query).offset : null)), query);
    }

    /**
     * A statement given only as its text (such as a command for a statement class that runs it
     * itself); it has no kind, source or criteria of the engine's model.
     */
    public static Value of(String sql) {
        Value value = new Value(null, null, null, null, null, null);
        value.sql = sql;
        return value;
    }

    /** The statement's text when it was made from text (of), else null. */
    public String getSql() {
        return sql;
    }

    private static int constant(Term term) {
        Literal literal = term == null ? null : term.getLiteral();
        return literal != null && literal.getValue() instanceof Number ? ((Number)literal.getValue()).intValue() : -1;
    }

    public StatementType getType() {
        return type;
    }

    public StatementSource getSource() {
        return source;
    }

    /** The table or procedure the statement names. */
    public DataCache getDataCache() {
        return source.getCache();
    }

    /**
     * The definition of the statement's table (its "other:*" attributes), or null when the table is
     * not one of the provider's.
     */
    public RequestResult getTable() {
        if (table == null) {
            DataCache cache = source.getCache();
            table = ConnectionStringParser.lookupTable(cache.getCatalog(), cache.getSchema(), cache.getName());
        }
        return table;
    }

    public void setTable(RequestResult table) {
        this.table = table;
    }

    /** The table's definition (getTable under the names some of the provider's classes use). */
    public RequestResult getTableInfo() {
        return getTable();
    }

    public RequestResult getTableDef() {
        return getTable();
    }

    /** The entity of a GETDELETED statement; null for any other statement. */
    public RequestResult getEntity() {
        return type == StatementType.GETDELETED ? getTable() : null;
    }

    public Filter getFilter() {
        return filter;
    }

    /** The WHERE condition, or null. */
    public Term getCriteria() {
        return filter.getCondition();
    }

    /**
     * The WHERE condition (getCriteria under the name the pushdown filters use).
     */
    public Term getWhere() {
        return getCriteria();
    }

    /**
     * The statement's table as a pushdown filter asks about it: the statement itself.
     */
    public Value getTarget() {
        return this;
    }

    /**
     * The name of the table or procedure the statement names.
     */
    public String getTableName() {
        DataCache cache = source.getCache();
        return cache != null ? cache.getName() : null;
    }

    /**
     * The select list (getSelection under the name the pushdown filters use).
     */
    public ClauseList<Clause> getClauses() {
        return getSelection();
    }

    /** The select list (getSelection under the name the data source adapters use). */
    public ClauseList<Clause> getColumnSet() {
        return getSelection();
    }

    /**
     * The statement's SELECT as the data source adapters see it: the engine's query it came from, or,
     * for a statement made for one table, a SELECT of that table with the statement's criteria,
     * select list and ORDER BY.
     */
    public QueryModel getBody() {
        if (model != null) {
            return model;
        }
        SelectNode body = new SelectNode();
        body.table = getDataCache();
        body.where = getCriteria();
        body.columns.addAll(selection);
        body.orderBy.addAll(orderBy);
        return body;
    }

    /** The select list; a "*" item is a null entry. */
    public ClauseList<Clause> getSelection() {
        return selection;
    }

    public List<OrderClause> getOrderBy() {
        return orderBy;
    }

    /** LIMIT and OFFSET; never null, -1 where not given. */
    public QueryRange getRange() {
        return range;
    }

    public QueryRange getText() {
        return range;
    }

    public void setRange(QueryRange range) {
        this.range = range != null ? range : new QueryRange(-1, -1);
        this.filter.setRange(this.range);
    }

    /** The engine's model the statement was made from, or null. */
    public QueryModel getModel() {
        return model;
    }

    /** The statement itself: callers reach its properties through it. */
    public Value getQuery() {
        return this;
    }

    /**
     * The columns the criteria set to a constant with "=", at the top level or under AND ("ProjectId"
     * -> "10000").
     */
    public PropertyMap getProperties() {
        PropertyMap properties = new PropertyMap();
        collectProperties(filter.getCondition(), properties);
        return properties;
    }

    private static void collectProperties(Term term, PropertyMap properties) {
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause)term;
            if (clause.getOperator() == LogicalOperator.And) {
                collectProperties(clause.getLeft(), properties);
                collectProperties(clause.getRight(), properties);
            }
        } else if (term instanceof RangeClause) {
            RangeClause range = (RangeClause)term;
            Term left = range.getLeft();
            Term right = range.getRight();
            if (range.getOperator() == Operator.EQUAL && right instanceof ValueClause && left instanceof Constant) {
                Term swap = left;
                left = right;
                right = swap;
            }
            if (range.getOperator() == Operator.EQUAL && left instanceof ValueClause && right instanceof Constant
                    && ((Constant)right).getValue() != null) {
                properties.put(((ValueClause)left).getName(), PlatformUtil.valueToString(((Constant)right).getValue()));
            }
        }
    }
}
