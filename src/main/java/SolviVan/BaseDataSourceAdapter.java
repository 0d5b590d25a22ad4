package SolviVan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The engine-side adapter of a provider: the columns of its tables, the statement's criteria
 * (prepare), the rows of a statement (execute, through the Connector), post-processing, and the
 * joins from a child table to the parent table whose keys its reads need (none here; a provider's
 * adapter names them). config is the connection's settings.
 */
public class BaseDataSourceAdapter {
    protected final Connector connector;
    protected final Session session;
    protected final Context config;
    /** The prepared statement's "column operator constant" criteria, by normalized column name. */
    protected final CriteriaMap criteria = new CriteriaMap();
    protected boolean prepared;
    private final Map<String, Integer> lookupCounts = new HashMap<String, Integer>();

    public BaseDataSourceAdapter(Connector connector, Session session) {
        this.connector = connector;
        this.session = session;
        this.config = session.getProviderConnection();
    }

    /**
     * The criteria of a statement, by name: contains and get take the normalized column name, or
     * "alias.column" (qualifyColumn) for a qualified one.
     */
    public static class CriteriaMap {
        private final Hashtable<String, Criterion> items = new Hashtable<String, Criterion>();

        public boolean contains(String name) {
            return name != null && items.containsKey(name);
        }

        public Criterion get(String name) {
            return name == null ? null : items.get(name);
        }

        public void put(String name, Criterion criterion) {
            items.put(name, criterion);
        }

        public void clear() {
            items.clear();
        }
    }

    /**
     * The table's columns (alias is the name the statement gives the table; the columns are the
     * same).
     */
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String alias) throws Exception {
        return connector.getColumns(catalog, schema, table);
    }

    /**
     * Records the statement's criteria: each "column operator constant" of its WHERE (under AND),
     * by normalized column name, or alias.column when qualified.
     */
    public void prepare(SQLExpression q) throws QueryException {
        criteria.clear();
        collect(q.getStatement().getCriteria());
    }

    private void collect(Term term) {
        if (term instanceof BinaryClause && ((BinaryClause)term).getOperator() == LogicalOperator.And) {
            collect(((BinaryClause)term).getLeft());
            collect(((BinaryClause)term).getRight());
        } else if (term instanceof RangeClause && ((RangeClause)term).getLeft() instanceof ValueClause
                && ((RangeClause)term).getRight() instanceof Literal) {
            RangeClause range = (RangeClause)term;
            ValueClause column = (ValueClause)range.getLeft();
            Criterion criterion = new Criterion(range.getText(), range.getOperator());
            String name = Checks.normalizeName(column.getName());
            criteria.put(column.getQualifier() == null ? name : qualifyColumn(column.getQualifier(), name), criterion);
        }
    }

    /**
     * Reads the statement's rows through the connector.
     */
    public QueryResult execute(Query aQuery, ExecutionContext pcontext, int queryType) throws Exception {
        return new QueryResult(connector.readRows(aQuery.getExpression().getStatement()));
    }

    /**
     * Nothing is left to do to the rows here: the engine applies the statement's WHERE, ORDER BY and
     * LIMIT to them.
     */
    public void postProcess(QueryModel qModel, DataCache resultSet) throws QueryException {
    }

    /**
     * The joins from the table to the parent tables whose keys its reads need; none by default.
     */
    public ArrayList<JoinDefinition> getJoinDefinitions(String catalog, String schema, String tableName, String alias)
            throws QueryException {
        return new ArrayList<JoinDefinition>();
    }

    /**
     * The criteria name of a column qualified with the table's alias ("alias.column", normalized).
     */
    protected String qualifyColumn(String alias, String column) {
        return Checks.normalizeName(Checks.isEmpty(alias) ? column : alias + "." + column);
    }

    /**
     * Records how many lookup joins the table has (IssuesUsers, ProjectsUsers).
     */
    protected void setLookupCount(String tableName, int count) {
        lookupCounts.put(Checks.normalizeName(tableName), count);
    }
}
