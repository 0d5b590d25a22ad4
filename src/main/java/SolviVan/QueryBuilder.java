package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SELECT (a Value) that an operation runs itself, such as the read of one issue's
 * comments: {@code new QueryBuilder().select().from("Comments").where(QueryBuilder.equalTo("IssueId",
 * id)).build()}.
 */
public class QueryBuilder
{
    private final List<Clause> columns = new ArrayList<Clause>();
    private final List<OrderClause> orderBy = new ArrayList<OrderClause>();
    private DataCache table;
    private Term criteria;

    public QueryBuilder()
    {
    }

    /** The columns to read; none (or no call) reads all of them. */
    public QueryBuilder select(String... names)
    {
        if (names != null)
        {
            for (String name : names)
                columns.add(new ValueClause(name));
        }
        return this;
    }

    /** The table, in the connection's default catalog and schema. */
    public QueryBuilder from(String tableName)
    {
        return from(null, null, tableName);
    }

    public QueryBuilder from(String catalog, String schema, String tableName)
    {
        this.table = new DataCache(catalog, schema, tableName);
        return this;
    }

    /** The criteria; a further call adds its condition with AND. */
    public QueryBuilder where(Term condition)
    {
        if (condition != null)
            criteria = criteria == null ? condition : new BinaryClause(criteria, LogicalOperator.And, condition);
        return this;
    }

    public QueryBuilder orderBy(String column)
    {
        orderBy.add(new OrderClause(new ValueClause(column), false));
        return this;
    }

    public Value build()
    {
        // A select list without columns is "*" (one null item).
        List<Clause> selection = new ArrayList<Clause>(columns);
        if (selection.isEmpty())
            selection.add(null);
        return new Value(StatementType.SELECT, new StatementSource(table), criteria, selection, orderBy, null);
    }

    /** column = 'value'. */
    public static Term equalTo(String column, String value)
    {
        Literal literal = new Literal(value, 12, value == null ? "NULL" : "'" + value.replace("'", "''") + "'");
        return new RangeClause(new ValueClause(column), Operator.EQUAL, literal);
    }
}
