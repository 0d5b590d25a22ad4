package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement as the connection's trace logger sees it: its text, the parsed statement, the
 * bound parameters and, once the statement reads a Jira table, the provider's context of that read
 * (its source).
 */
public class Statement {
    private final String text;
    private final Object parsed;
    private final List<Parameter> parameters;
    private ParameterContext source;

    public Statement(String text, Object parsed, List<Parameter> parameters) {
        this.text = text;
        this.parsed = parsed;
        this.parameters = parameters == null ? new ArrayList<Parameter>() : parameters;
    }

    public String getText() {
        return text;
    }

    /** The parsed statement (a QueryModel, CommandStatement, SqlStatement such as AlterNode ...). */
    public Object getParsed() {
        return parsed;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /** The provider's context of the statement's table read, or null. */
    public ParameterContext getSource() {
        return source;
    }

    public void setSource(ParameterContext source) {
        this.source = source;
    }
}
