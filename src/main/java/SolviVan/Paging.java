package SolviVan;

/**
 * The page size a request builder sends.
 */
public final class Paging {
    private Paging() {
    }

    /**
     * A positive row limit (the restricted page size of a follow-up request, such as the total a
     * Groups request found) replaces the page size; otherwise the page size stays. The row window
     * (rowFrom, rowTo, skipCount) is applied by the reading operation, not by the page size.
     */
    public static int compute(int rowLimit, int pageSize, int rowFrom, int rowTo, int skipCount) {
        return rowLimit > 0 ? rowLimit : pageSize;
    }
}
