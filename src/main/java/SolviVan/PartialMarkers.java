package SolviVan;

/**
 * Markers a plan uses for a WHERE or GROUP BY that is only partly pushed to the server; the trace
 * logger writes them as "WHERE (partial)" and "GROUP BY (partial)". Compared by identity.
 */
public final class PartialMarkers {
    public static final Object WHERE_PARTIAL = new Object();
    public static final Object GROUP_PARTIAL = new Object();

    private PartialMarkers() {
    }
}
