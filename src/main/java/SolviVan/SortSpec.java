package SolviVan;

/**
 * A direction that keys are ordered in.
 */
public enum SortSpec {
    ASCENDING,
    DESCENDING;

    /**
     * A new cursor over keys in this direction.
     */
    public Cursor createCursor() {
        return new Cursor();
    }
}
