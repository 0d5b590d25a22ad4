package SolviVan;

/**
 * A batch of parameter sets run with one statement (executeBatch), as the trace logger writes it.
 */
public class Batch {
    private final Statement statement;
    private final int size;

    public Batch(Statement statement, int size) {
        this.statement = statement;
        this.size = size;
    }

    public Statement getStatement() {
        return statement;
    }

    public int getSize() {
        return size;
    }
}
