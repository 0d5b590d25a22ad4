package EvdaRen;

/**
 * A statement: its text, its parameter placeholders, what it does, and for a SELECT its query.
 */
public class SqlStatement {
    private final String text;
    private final SqlParameters parameters;
    private final ActionType actionType;
    private final QuerySpec query;

    public SqlStatement(String text, SqlParameters parameters, ActionType actionType) {
        this(text, parameters, actionType, null);
    }

    public SqlStatement(String text, SqlParameters parameters, ActionType actionType, QuerySpec query) {
        this.text = text;
        this.parameters = parameters;
        this.actionType = actionType;
        this.query = query;
    }

    public String getText() {
        return text;
    }

    public SqlParameters getParameters() {
        return parameters;
    }

    public QuerySpec getQuery() {
        return query;
    }
}
