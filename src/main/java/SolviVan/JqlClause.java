package SolviVan;

/**
 * A node of a JQL filter: a terminal clause (field operator operand), AND/OR of two clauses, or NOT
 * of one. getPrecedence() gives the node's binding strength (OR 1, AND 2, NOT and terminal 3), which
 * decides where appendTo() puts parentheses.
 */
public abstract class JqlClause {
    protected static final int TERMINAL_PRECEDENCE = 3;

    private boolean parenthesized;

    public abstract int getPrecedence();

    /**
     * True when the other clause is the same clause, compared structurally.
     */
    public abstract boolean matches(JqlClause other);

    /**
     * Appends the clause's JQL text.
     */
    public abstract void appendTo(StringBuilder builder);

    /**
     * True when the clause already includes the other one; by default only the same clause does.
     */
    public boolean covers(JqlClause other) {
        return other != null && matches(other);
    }

    /**
     * A parenthesized clause is always written inside parentheses.
     */
    public void setParenthesized(boolean parenthesized) {
        this.parenthesized = parenthesized;
    }

    public boolean isParenthesized() {
        return parenthesized;
    }

    public void setGrouped(boolean grouped) {
        setParenthesized(grouped);
    }

    /**
     * Appends a sub-clause of a node whose binding strength is precedence, in parentheses when the
     * sub-clause binds looser or is marked parenthesized.
     */
    protected static void appendClause(StringBuilder builder, JqlClause clause, int precedence) {
        boolean wrap = clause.isParenthesized() || clause.getPrecedence() < precedence;
        if (wrap) {
            builder.append('(');
        }
        clause.appendTo(builder);
        if (wrap) {
            builder.append(')');
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return builder.toString();
    }
}
