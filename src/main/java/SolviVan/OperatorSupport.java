package SolviVan;

/**
 * The JQL text of the JQL operators and the way back from that text.
 */
public final class OperatorSupport {
    private static final Object[][] SYMBOLS = {
        {Operator.EQUALS, "="},
        {Operator.NOT_EQUALS, "!="},
        {Operator.GREATER, ">"},
        {Operator.GREATER_EQUALS, ">="},
        {Operator.LESS, "<"},
        {Operator.LESS_EQUALS, "<="},
        {Operator.CONTAINS, "~"},
        {Operator.NOT_CONTAINS, "!~"},
        {Operator.IN, "IN"},
        {Operator.NOT_IN, "NOT IN"},
        {Operator.IS, "IS"},
        {Operator.IS_NOT, "IS NOT"},
        {Operator.WAS, "WAS"},
        {Operator.WAS_IN, "WAS IN"},
        {Operator.WAS_NOT, "WAS NOT"},
        {Operator.WAS_NOT_IN, "WAS NOT IN"},
        {Operator.CHANGED, "CHANGED"},
    };

    private OperatorSupport() {
    }

    /**
     * The operator's JQL text; "" for an operator JQL does not have.
     */
    public static String getDisplayName(Operator operator) {
        for (Object[] entry : SYMBOLS) {
            if (entry[0] == operator) {
                return (String) entry[1];
            }
        }
        return "";
    }

    /**
     * True for the operators that take a value list or a list function: IN, NOT IN, WAS IN and
     * WAS NOT IN.
     */
    public static boolean requiresList(Operator operator) {
        return operator == Operator.IN || operator == Operator.NOT_IN
            || operator == Operator.WAS_IN || operator == Operator.WAS_NOT_IN;
    }

    /**
     * True for the history operators, which history predicates (BEFORE, AFTER, BY, DURING, ON,
     * FROM, TO) may follow: WAS, WAS IN, WAS NOT, WAS NOT IN and CHANGED.
     */
    public static boolean supportsHistoryPredicates(Operator operator) {
        return operator == Operator.WAS || operator == Operator.WAS_IN || operator == Operator.WAS_NOT
            || operator == Operator.WAS_NOT_IN || operator == Operator.CHANGED;
    }

    /**
     * The operator written as the text (case and inner spacing ignored), or UNKNOWN.
     */
    public static Operator fromSymbol(String symbol) {
        String text = symbol == null ? "" : symbol.trim().replaceAll("\\s+", " ");
        for (Object[] entry : SYMBOLS) {
            if (((String) entry[1]).equalsIgnoreCase(text)) {
                return (Operator) entry[0];
            }
        }
        return Operator.UNKNOWN;
    }
}
