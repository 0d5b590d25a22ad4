/*
 * rewriteExpression routes NOT expressions to rewriteNot and range clauses to rewriteLike with
 * EQUAL, and passes everything else to the base traversal. rewriteLike returns the same instance
 * when it changes nothing, and rewriteNot compares references to decide whether to drop or rebuild
 * the NOT.
 */
package SolviVan;

/**
 * Converts LIKE filters whose pattern has no wildcards (after honouring the
 * escape characters) into equality filters, and NOT LIKE filters of that kind
 * into inequality filters.
 */
public class LikeToEqualRewriter extends ExpressionRewriter
{
    @Override
    protected Term rewriteExpression(Term node) throws Exception
    {
        if(node instanceof NotExpression) {
            return rewriteNot((NotExpression)node);

        } else if(node instanceof LogicalExpression) {
            return super.rewriteExpression(node);

        } else if(node instanceof RangeClause) {
            // A range clause whose operator is not LIKE comes back unchanged from rewriteLike's
            // first check.
            return rewriteLike((RangeClause)node, Operator.EQUAL);

        } else {
            return super.rewriteExpression(node);
        }
    }

    private Term rewriteNot(NotExpression not) throws Exception
    {
        Term operand = not.getOperand();
        // A convertible NOT LIKE loses its NOT wrapper and becomes a NOT_EQUAL clause. For
        // example, NOT (name LIKE 'abc') becomes name <> 'abc'.
        if(operand instanceof RangeClause)
        {
            RangeClause rangeClause = (RangeClause)operand;
            rangeClause = rewriteLike(rangeClause, Operator.NOT_EQUAL);
            if(rangeClause != operand)
                return rangeClause;
            else
                return not;
        }

        // Any other operand is traversed by the base rewriter, and a new NotExpression is built
        // only when that traversal returned a different instance.
        Term original = operand;
        operand = super.rewriteExpression(operand);
        if(operand == original)
            return not;
        else
            return new NotExpression(operand);
    }

    private RangeClause rewriteLike(RangeClause rangeClause, Operator newOp)
    {
        if(rangeClause.getOperator() != Operator.LIKE)
            return rangeClause;

        char[] escapes = PlatformUtil.toChars(rangeClause.getEscape());
        // The right side must hold a literal (other patterns are left as they are). A null pattern is read as "".
        if(rangeClause.getRight().getLiteral() == null)
            return rangeClause;
        String pattern = rangeClause.getRight().getLiteral().asString("");
        LikePatternAnalyzer.PatternType patternType = LikePatternAnalyzer.classify(pattern, escapes);
        // Only patterns that classify reports as Literal are rewritten; the unescaped text becomes
        // the comparison value.
        if(patternType != LikePatternAnalyzer.PatternType.Literal)
            return rangeClause;

        String literal = LikePatternAnalyzer.unescape(pattern, escapes);
        return new RangeClause(rangeClause.getLeft(), newOp,
            withLiteral(rangeClause.getRight(), literal));
    }

    private Term withLiteral(Term term, String value)
    {
        // A right side that is not a LiteralTerm is kept as it is.
        if(!(term instanceof LiteralTerm))
            return term;

        LiteralTerm lt = (LiteralTerm)term;
        Literal old = lt.getLiteral();
        // The term name, literal type and locale are kept, and only the text is replaced.
        return new LiteralTerm(lt.getName(), new Literal(old.getType(), value, old.getLocale()));
    }
}
