/*
 * Evaluates IN and NOT IN by comparing the left value with each item in turn through the state's
 * compare. It returns a Boolean, or null for unknown.
 */
package SolviVan;

import java.util.List;

/**
 * x [NOT] IN (a, b, ...): true on a match, unknown when nothing matches and a null is involved.
 */
public class InClause extends Term implements ConditionNode {
    private final Term left;
    private final List<Term> items;
    private final boolean negated;

    public InClause(Term left, List<Term> items, boolean negated) {
        this.left = left;
        this.items = items;
        this.negated = negated;
    }

    public Term getLeft() {
        return left;
    }

    public List<Term> getItems() {
        return items;
    }

    public boolean isNegated() {
        return negated;
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) {
        // 16 is java.sql.Types.BOOLEAN.
        return new DataTypeInfo(16);
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        Object value = left.evaluate(state, row);
        // A null left side is unknown whatever the list holds, even for NOT IN.
        if (value == null) {
            return null;
        }
        boolean unknown = false;
        // The first equal item ends the loop, so later items are never evaluated.
        for (Term item : items) {
            Object candidate = item.evaluate(state, row);
            if (candidate == null) {
                unknown = true;
            } else if (state.compare(value, candidate) == 0) {
                return !negated;
            }
        }
        // For example, 3 IN (1, NULL) gives null, 3 NOT IN (1, 2) gives true, and an empty list
        // gives false for IN.
        return unknown ? null : Boolean.valueOf(negated);
    }
}
