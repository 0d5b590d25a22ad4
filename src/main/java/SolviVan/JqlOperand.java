package SolviVan;

/**
 * The right side of a JQL clause: a value, a list of values, a function call or EMPTY/NULL.
 */
public abstract class JqlOperand {

    /**
     * True when the other operand is the same JQL operand.
     */
    public abstract boolean isSameAs(JqlOperand anOperand);

    /**
     * Appends the operand's JQL text.
     */
    public abstract void appendTo(StringBuilder jql);

    @Override
    public String toString() {
        StringBuilder jql = new StringBuilder();
        appendTo(jql);
        return jql.toString();
    }
}
