package SolviVan;

/**
 * What one statement runs with: the command, the bound parameters, the connection's settings and
 * the statement's options.
 */
public class ConnectionContext {
    private final SqlCommand command;
    private final ParameterList parameters;
    private final Settings settings;
    private final Options options;

    public ConnectionContext(SqlCommand command, ParameterList parameters, Settings settings, Options options) {
        this.command = command;
        this.parameters = parameters;
        this.settings = settings;
        this.options = options;
    }

    public SqlCommand getCommand() {
        return command;
    }

    public ParameterList getParameters() {
        return parameters;
    }

    public Settings getSettings() {
        return settings;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * The table the statement reads or changes first, or null when it names none.
     */
    public DataCache getDataCache() {
        return command.getStatement().getTable();
    }
}
