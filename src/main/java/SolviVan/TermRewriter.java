/*
 * Walks a term tree from the top, offering each operation to the simplifier before visiting its
 * operands. A subtree that does not change is returned as the same object, so each level checks
 * with == whether to rebuild its node. An unchanged tree is therefore returned as the very term
 * passed in. Call arguments are the exception: they are replaced inside the existing list.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a Simplifier over a term tree: an operation (OperatorTerm), or a WrappedTerm around one,
 * that the simplifier matches is replaced by its simplified form; other terms have their operands
 * rewritten so, and are rebuilt when one of them changed (a call's arguments are replaced in place).
 */
public final class TermRewriter {
    private TermRewriter() {
    }

    /**
     * The term rewritten; parent is the term above it (null at the top).
     */
    public static Term rewrite(Term term, Term parent, Simplifier simplifier) {
        if (term == null) {
            return null;
        }
        // && binds tighter than ||, so this test reads "an OperatorTerm, or a WrappedTerm whose
        // wrapped term is an OperatorTerm". Only such terms are offered to the simplifier, and
        // parent lets it judge the term by its context.
        boolean operation = term instanceof OperatorTerm || term instanceof WrappedTerm && ((WrappedTerm)term).getWrappedTerm() instanceof OperatorTerm;
        if (operation && simplifier.matches(term, parent)) {
            // The simplified form is returned as it stands, without its operands being visited, so
            // nothing inside it is rewritten again in this call.
            return simplifier.simplify(term, parent);
        }
        if (term instanceof ExpressionColumn) {
            ExpressionColumn column = (ExpressionColumn)term;
            Term expression = rewrite(column.getExpression(), term, simplifier);
            // Rebuilding only when the expression object differs keeps the alias and lets callers
            // above detect that nothing changed.
            return expression == column.getExpression() ? term : new ExpressionColumn(expression, column.getAlias());
        }
        if (term instanceof ColumnClause) {
            List<Term> arguments = ((ColumnClause)term).getArguments();
            // A null argument list skips the loop. Because the list is changed in place, the same
            // term is returned even when an argument changed, so a parent comparing by identity
            // does not rebuild.
            for (int i = 0; arguments != null && i < arguments.size(); i++) {
                Term argument = arguments.get(i);
                Term rewritten = rewrite(argument, term, simplifier);
                if (rewritten != argument) {
                    arguments.set(i, rewritten);
                }
            }
            return term;
        }
        if (term instanceof OperatorTerm) {
            OperatorTerm op = (OperatorTerm)term;
            Term left = rewrite(op.getLeft(), term, simplifier);
            Term right = rewrite(op.getRight(), term, simplifier);
            // This case is reached only by an OperatorTerm the simplifier did not match; its
            // operands may still be simplified.
            return left == op.getLeft() && right == op.getRight() ? term : new OperatorTerm(left, op.getArithmeticOperator(), right);
        }
        if (term instanceof BinaryClause) {
            BinaryClause binary = (BinaryClause)term;
            Term left = rewrite(binary.getLeft(), term, simplifier);
            Term right = rewrite(binary.getRight(), term, simplifier);
            return left == binary.getLeft() && right == binary.getRight() ? term : new BinaryClause(left, binary.getOperator(), right);
        }
        if (term instanceof NotClause) {
            Term operand = rewrite(((NotClause)term).getOperand(), term, simplifier);
            // A changed operand is rebuilt as a NotExpression around the new operand.
            return operand == ((NotClause)term).getOperand() ? term : new NotExpression(operand);
        }
        if (term instanceof RangeClause) {
            RangeClause range = (RangeClause)term;
            Term left = rewrite(range.getLeft(), term, simplifier);
            Term right = rewrite(range.getRight(), term, simplifier);
            return left == range.getLeft() && right == range.getRight() ? term
                    : new RangeClause(left, range.getOperator(), range.getQualifier(), right);
        }
        if (term instanceof InClause) {
            InClause in = (InClause)term;
            Term left = rewrite(in.getLeft(), term, simplifier);
            boolean changed = left != in.getLeft();
            List<Term> items = new ArrayList<Term>();
            for (Term item : in.getItems()) {
                Term rewritten = rewrite(item, term, simplifier);
                changed |= rewritten != item;
                items.add(rewritten);
            }
            // changed collects the left side and every item. For IN (a, b) where only b is
            // rewritten, a new InClause holds a and the new b, with the same negation.
            return changed ? new InClause(left, items, in.isNegated()) : term;
        }
        // Any other term, such as a literal or a column, is returned unchanged and its contents
        // are not visited.
        return term;
    }
}
