/*
 * Holds one JQL field clause together with the history predicates added after it is built. matches
 * compares two clauses structurally: operator by reference, the field through its own matches,
 * predicates pairwise in order, and the operand last. appendTo writes the clause back as text in
 * that same order.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A JQL clause on one field: field operator operand, such as project = "ABC" or summary ~ "text".
 * IS and IS NOT take EMPTY or NULL; IN and NOT IN take a value list.
 */
public class TerminalClause extends JqlClause {
    private final FieldReference field;
    private final Operator operator;
    private final JqlOperand operand;
    /**
     * The list starts empty and grows in the order addPredicate is called; matches and appendTo
     * both depend on that order.
     */
    private final List<HistoryPredicate> predicates = new ArrayList<HistoryPredicate>();

    public TerminalClause(FieldReference field, Operator operator, JqlOperand operand) {
        this.field = field;
        this.operator = operator;
        this.operand = operand;
    }

    public FieldReference getField() {
        return field;
    }

    public String getFieldName() {
        return field.getName();
    }

    public Operator getOperator() {
        return operator;
    }

    public JqlOperand getOperand() {
        return operand;
    }

    /**
     * Adds a history predicate (BEFORE, AFTER, BY, ...) after a WAS or CHANGED clause.
     */
    public void addPredicate(HistoryPredicate predicate) {
        predicates.add(predicate);
    }

    public List<HistoryPredicate> getPredicates() {
        // This is the clause's own list, so adding to it changes the clause.
        return predicates;
    }

    @Override
    public int getPrecedence() {
        return TERMINAL_PRECEDENCE;
    }

    @Override
    public boolean matches(JqlClause other) {
        if (!(other instanceof TerminalClause)) {
            return false;
        }
        TerminalClause clause = (TerminalClause) other;
        // The operators must be the same object, not merely equal.
        if (operator != clause.getOperator() || !field.matches(clause.getField())) {
            return false;
        }
        // A different number of predicates fails before any pairwise comparison is made.
        if (predicates.size() != clause.getPredicates().size()) {
            return false;
        }
        for (int i = 0; i < predicates.size(); i++) {
            if (!predicates.get(i).isSameAs(clause.getPredicates().get(i))) {
                return false;
            }
        }
        // A null operand matches only a null operand; otherwise the operand's isSameAs decides.
        return operand == null ? clause.getOperand() == null : operand.isSameAs(clause.getOperand());
    }

    @Override
    public void appendTo(StringBuilder builder) {
        field.appendTo(builder);
        // The operator is written by its display name, after a single space.
        builder.append(' ').append(OperatorSupport.getDisplayName(operator));
        if (operand != null) {
            builder.append(' ');
            operand.appendTo(builder);
        }
        // Each predicate follows the operand with a space, so a WAS clause reads as field,
        // operator, operand, then BEFORE and its value.
        for (HistoryPredicate predicate : predicates) {
            builder.append(' ');
            predicate.appendTo(builder);
        }
    }
}
