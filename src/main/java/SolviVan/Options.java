package SolviVan;

/**
 * A statement's options for one run.
 */
public class Options {
    private final int maxRows;

    /**
     * maxRows: the most rows the statement returns; 0 or less for no limit.
     */
    public Options(int maxRows) {
        this.maxRows = maxRows;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
