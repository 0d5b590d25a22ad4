package SolviVan;

/**
 * A statement sent to the engine, held as it was parsed.
 */
public class SqlCommand {
    private final ParsedStatement statement;

    public SqlCommand(ParsedStatement statement) {
        this.statement = statement;
    }

    public ParsedStatement getStatement() {
        return statement;
    }
}
