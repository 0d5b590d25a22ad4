package SolviVan;

import java.util.Locale;

/**
 * SQL names the executor tells apart.
 */
public class Keywords {
    /**
     * True for the name of an aggregate function (COUNT, SUM, AVG, MIN, MAX), in any case.
     */
    public static boolean isAggregate(String name) {
        return name != null && ColumnClause.isAggregate(name.toUpperCase(Locale.ROOT));
    }

    /**
     * The words of JQL's own grammar, which a JQL name or value must quote.
     */
    private static final java.util.Set<String> JQL_WORDS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "and", "or", "not", "empty", "null", "order", "by", "asc", "desc", "in", "is", "was", "changed",
            "after", "before", "during", "on", "from", "to"));

    /**
     * True for a word of JQL's grammar (AND, OR, NOT, EMPTY, NULL, ORDER, BY, IN, IS, WAS, ...), in
     * any case.
     */
    public static boolean isKeyword(String word) {
        return word != null && JQL_WORDS.contains(word.toLowerCase(Locale.ROOT));
    }
}
