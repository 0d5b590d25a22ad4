package SolviVan;

/**
 * Finds text in text, with case.
 */
public class StringSearcher {
    /**
     * The 0-based position, as text, of the first occurrence of args[0] in text at or after the
     * position args[1] (0 when absent); "-1" when there is none.
     */
    public String indexOf(String text, String[] args) {
        int from = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        return String.valueOf(text.indexOf(args[0], Math.max(from, 0)));
    }
}
