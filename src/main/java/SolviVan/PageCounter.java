package SolviVan;

/**
 * A page queue for reads the provider pages by number: the token of a page is "page:size"
 * (page 1 is the first; size is the page size, 0 or left out for the default), and an operation that finds more rows sets the flag "hasMorePages".
 */
public class PageCounter extends PageProvider {
    /**
     * The page number of a "page:size" token (-1 when it does not parse); out[0] gets the size, 0
     * when the token has none.
     */
    public static int parse(String token, int[] out) {
        if (out != null && out.length > 0) {
            out[0] = 0;
        }
        if (PlatformUtil.isBlank(token)) {
            return -1;
        }
        String[] parts = token.trim().split(":", -1);
        try {
            int page = Integer.parseInt(parts[0].trim());
            if (parts.length > 1 && out != null && out.length > 0 && parts[1].trim().length() > 0) {
                out[0] = Integer.parseInt(parts[1].trim());
            }
            return page;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
