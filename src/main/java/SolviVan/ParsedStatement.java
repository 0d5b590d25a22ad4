package SolviVan;

/**
 * What SqlParser made of a statement's text: a query, a command (INSERT, UPDATE, DELETE,
 * GETDELETED, EXEC) or a statement that runs by itself.
 */
public class ParsedStatement {
    private final Object parsed;

    public ParsedStatement(Object parsed) {
        this.parsed = parsed;
    }

    /**
     * The query, or null when the statement is not one.
     */
    public QueryModel getQueryModel() {
        return parsed instanceof QueryModel ? (QueryModel)parsed : null;
    }

    /**
     * A SELECT's FROM table or a command's target table; null for others (a UNION, a SELECT without
     * FROM, a statement that runs by itself).
     */
    public DataCache getTable() {
        if (parsed instanceof SelectQuery) {
            return ((SelectQuery)parsed).getTable();
        }
        return parsed instanceof CommandStatement ? ((CommandStatement)parsed).getTable() : null;
    }
}
