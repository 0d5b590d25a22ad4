package SolviVan;

/**
 * A single JQL value as read from JQL text, with the quoting it was written in (the ValueOperand
 * under the name the parser uses).
 */
public class SingleValueOperand extends ValueOperand {
    public SingleValueOperand(String value, QuoteStyle style) {
        super(value, style);
    }
}
