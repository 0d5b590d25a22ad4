package SolviVan;

/**
 * Reads a JQL sort direction from its text.
 */
public final class SortDirections {
    private SortDirections() {
    }

    /**
     * ASC or DESC, ignoring case; any other text gives UNKNOWN.
     */
    public static SortDirection fromText(String text) {
        if ("ASC".equalsIgnoreCase(text)) {
            return SortDirection.ASC;
        }
        if ("DESC".equalsIgnoreCase(text)) {
            return SortDirection.DESC;
        }
        return SortDirection.UNKNOWN;
    }
}
