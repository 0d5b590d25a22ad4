package SolviVan;

/**
 * A statement sent to the engine, held as it was parsed.
 */
public class Command {
  private final ParsedStatement statement;

  public Command(ParsedStatement statement) {
    this.statement = statement;
  }

  public ParsedStatement getStatement() {
    return statement;
  }
}
