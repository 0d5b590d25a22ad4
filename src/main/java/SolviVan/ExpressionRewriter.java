/*
 * Turns binary expressions into function-style EXPR column clauses whose arguments are the
 * operator as a string value followed by both rewritten operands. Recursion nests them, so a + b *
 * c becomes EXPR('+', a, EXPR('*', b, c)).
 */
package SolviVan;

class ExpressionRewriter extends ClauseRewriter {

	@Override
    protected Term rewrite(Term term) throws Exception {
        if (term instanceof BinaryExpression) {
            final BinaryExpression expression = (BinaryExpression) term;
            final Term expr1 = expression.getLeft();
            final Term expr2 = expression.getRight();
            final TermList args = new TermList<>();
            args.add(new ValueNode(ValueType.STRING, expression.getOperator()));
            // Operands are rewritten too, so non-binary ones go through the base rewrite.
            args.add(rewrite(expr1));
            args.add(rewrite(expr2));
            return new ColumnClause("EXPR", args);
        }
        return super.rewrite(term);
    }

	@Override
    protected Clause rewrite(ExpressionColumn not) throws Exception {
        // The column's expression must be a BinaryExpression, or the cast fails.
        final ColumnClause expr = (ColumnClause) rewrite((BinaryExpression) not.getExpression());
        if (not.hasAlias()) {
            return new ColumnClause(expr.getName(), not.getAlias(), expr.getArguments(), expr.getQualifier());
        }
		return new ColumnClause(expr.getName(), expr.getArguments(), expr.getQualifier());
    }

	@Override
    protected Clause rewrite(ColumnClause c) throws Exception {
        // Only an EXPR clause (name compared ignoring case) wrapping exactly one raw binary
        // expression is expanded; its name, alias and qualifier are kept and its arguments are
        // replaced.
        if (Checks.equalsIgnoreCase("EXPR", c.getName()) && c.getArguments().size() == 1 && c.getArguments().get(0) instanceof BinaryExpression) {
            final ColumnClause expr = (ColumnClause) rewrite(c.getArguments().get(0));
            return new ColumnClause(c.getName(), c.getAlias(), expr.getArguments(), c.getQualifier());
        }
        return super.rewrite(c);
    }

}
