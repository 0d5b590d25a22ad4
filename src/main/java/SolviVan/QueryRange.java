package SolviVan;

/**
 * How many rows a statement asks for: its LIMIT and OFFSET (-1 when not given). The limit is the
 * number of rows after the skipped ones.
 */
public class QueryRange {
    private final int limit;
    private final int offset;

    public QueryRange(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    /** The limit (getLimit under the name some of the provider's classes use). */
    public int getEnd() {
        return limit;
    }

    /** The offset (getOffset under the name some of the provider's classes use). */
    public int getSkip() {
        return offset;
    }
}
