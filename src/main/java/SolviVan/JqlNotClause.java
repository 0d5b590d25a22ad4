package SolviVan;

/**
 * NOT of a JQL clause: NOT (a AND b). (The name NotClause is the SQL engine's NOT.)
 */
public class JqlNotClause extends JqlClause {
    private final JqlClause operand;

    public JqlNotClause(JqlClause operand) {
        this.operand = operand;
    }

    public JqlClause getOperand() {
        return operand;
    }

    @Override
    public int getPrecedence() {
        return TERMINAL_PRECEDENCE;
    }

    @Override
    public boolean matches(JqlClause other) {
        return other instanceof JqlNotClause && operand.matches(((JqlNotClause) other).getOperand());
    }

    @Override
    public void appendTo(StringBuilder builder) {
        builder.append("NOT ");
        // The operand is always written in parentheses: NOT (project = ABC).
        appendClause(builder, operand, TERMINAL_PRECEDENCE + 1);
    }
}
