package SolviVan;

/**
 * A history predicate after a WAS or CHANGED clause: a temporal keyword and its value, such as
 * BEFORE "2020-01-01" or BY currentUser().
 */
public class HistoryPredicate {
    private final TemporalKeyword keyword;
    private final JqlOperand value;

    public HistoryPredicate(TemporalKeyword keyword, JqlOperand value) {
        this.keyword = keyword;
        this.value = value;
    }

    public TemporalKeyword getKeyword() {
        return keyword;
    }

    public JqlOperand getValue() {
        return value;
    }

    public boolean isSameAs(HistoryPredicate other) {
        return other != null && keyword == other.getKeyword() && value.isSameAs(other.getValue());
    }

    public void appendTo(StringBuilder builder) {
        builder.append(TemporalKeywords.toKeyword(keyword)).append(' ');
        value.appendTo(builder);
    }
}
