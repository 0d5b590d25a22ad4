package SolviVan;

import EvdaRen.RowSourceInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one statement's text for a connection: parses it, binds the parameters and hands it to
 * the query runner.
 */
public class SqlEngine {
  private final ConnectionSession session;
  private final TableProvider provider;

  public SqlEngine(ConnectionSession session, TableProvider provider) {
    this.session = session;
    this.provider = provider;
  }

  /**
   * What a statement produced: rows, or an update count.
   */
  public static class Outcome {
    public final RowSourceInterface rows;
    public final boolean procedure;
    public final int updateCount;

    Outcome(RowSourceInterface rows, boolean procedure, int updateCount) {
      this.rows = rows;
      this.procedure = procedure;
      this.updateCount = updateCount;
    }
  }

  public Outcome execute(String sql, List<Parameter> parameters, int maxRows) throws Exception {
    Object statement = SqlParser.parse(sql);
    EvaluationState state = new EvaluationState(parameters, new ConfigMap(session.getConfig().getSettings()),
        session.getProperties().getCapabilities().caseSensitive);
    if (statement instanceof QueryModel) {
      QueryRunner.Result result = new QueryRunner(provider, state).run((QueryModel)statement);
      List<Object[]> rows = maxRows > 0 && result.rows.size() > maxRows ? result.rows.subList(0, maxRows) : result.rows;
      return new Outcome(new ListRowSource(result.columns, rows), false, -1);
    }
    if (statement instanceof SqlStatement) {
      ((SqlStatement)statement).execute(session);
      return new Outcome(null, false, 0);
    }
    CommandStatement command = (CommandStatement)statement;
    throw new QueryException(command.getCommandType() + " on " + command.getTable().getName() + " is not supported.");
  }

  /**
   * The distinct parameter names of a statement's text in the order they first appear: "?" is
   * named by its position ("1", "2", ...), "@name" by its name.
   */
  public static List<String> parameterNames(String sql) throws QueryException {
    Tokenizer tokenizer = new Tokenizer(sql);
    List<String> names = new ArrayList<String>();
    int positional = 0;
    for (Token token = tokenizer.next(); token.kind != Token.END; token = tokenizer.next()) {
      if (token.kind == Token.PARAMETER) {
        String name = token.text.equals("?") ? String.valueOf(++positional) : token.text.substring(1);
        boolean seen = false;
        for (String known : names) {
          seen |= known.equalsIgnoreCase(name);
        }
        if (!seen) {
          names.add(name);
        }
      }
    }
    return names;
  }

  public static Parameter unboundParameter(String name) {
    return new Parameter(name);
  }
}
