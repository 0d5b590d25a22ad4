package SolviVan;

/**
 * A SELECT the provider runs on its own tables (SelectBuilder builds it): the engine's model of the
 * query, with the SQL text it was made from.
 */
public class QueryTable extends SelectQuery {
    private final String sql;

    public QueryTable(String sql) throws QueryException {
        this.sql = sql;
        SelectQuery parsed;
        try {
            parsed = (SelectQuery)new ParsedStatement(SqlParser.parse(sql)).getQueryModel();
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            throw new QueryException(e.getMessage(), e);
        }
        columns.addAll(parsed.columns);
        joins.addAll(parsed.joins);
        groupBy.addAll(parsed.groupBy);
        orderBy.addAll(parsed.orderBy);
        distinct = parsed.distinct;
        table = parsed.table;
        where = parsed.where;
        having = parsed.having;
        limit = parsed.limit;
        offset = parsed.offset;
    }

    public String getSql() {
        return sql;
    }
}
