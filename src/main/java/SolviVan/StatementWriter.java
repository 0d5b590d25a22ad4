package SolviVan;

/**
 * Writes a parsed statement back to SQL text for the log, with its secrets masked. A writer is
 * made for the statement's node (forNode); ALTER USER/DATABASE has AlterStatementWriter, other
 * statements have none and are logged as written.
 */
abstract class StatementWriter {
    /** The parsed statement. */
    protected Object node;
    /** The settings of the statement's connection. */
    protected Settings settings;

    /** The statement as SQL text. */
    public abstract String toSql();

    /**
     * The writer of the node with the settings, or null when the node's statement has none.
     */
    static StatementWriter forNode(Object node, Settings settings) {
        StatementWriter writer = null;
        if (node instanceof AlterNode) {
            writer = new AlterStatementWriter();
        }
        if (writer != null) {
            writer.node = node;
            writer.settings = settings;
        }
        return writer;
    }
}
