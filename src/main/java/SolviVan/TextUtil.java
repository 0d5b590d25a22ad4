package SolviVan;

import java.util.Comparator;

/**
 * Text helpers.
 */
public class TextUtil {
    /**
     * The 0-based position of the first occurrence of search in text at or after start, comparing
     * with the comparer; -1 when there is none.
     */
    public static int indexOf(Comparator<String> comparer, String search, String text, int start) {
        for (int i = Math.max(start, 0); i + search.length() <= text.length(); i++) {
            if (comparer.compare(text.substring(i, i + search.length()), search) == 0) {
                return i;
            }
        }
        return -1;
    }
}
