package EvdaRen;

import SolviVan.SqlEngine;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a statement on the connection's engine with bound parameters and gives its rows: the result
 * of a table-valued function.
 */
public class ResultBuilder {
    private SearchContext connection;
    private SqlStatement operation;
    private int mode;
    private SqlEngine engine;

    public void setConnection(SearchContext connection) {
        this.connection = connection;
    }

    public void setOperation(SqlStatement operation) {
        this.operation = operation;
    }

    /**
     * How the statement is run; 1 runs it once and reads all its rows.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Makes the engine the statement runs on, over the connection's tables.
     */
    public void prepare() {
        engine = new SqlEngine(connection.getSession(), connection.getProvider());
    }

    /**
     * Runs the statement with the bindings (matched to its placeholders by name) and returns its rows.
     */
    public RowSourceInterface build(ParameterList bindings) throws Exception {
        List<SolviVan.Parameter> parameters = new ArrayList<SolviVan.Parameter>(bindings);
        SqlEngine.Outcome outcome = engine.execute(operation.getText(), parameters, 0);
        return outcome.rows;
    }
}
