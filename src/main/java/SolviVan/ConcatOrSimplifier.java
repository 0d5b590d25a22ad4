package SolviVan;

/**
 * Flattens nested CONCAT operations into a single CONCAT_OR(a, b, ..., z) term.
 */
final class ConcatOrSimplifier implements Simplifier {

  /**
   * Returns whether the term is a tree of CONCAT operations which can be simplified.
   */
  @Override
  public boolean matches(Term m, Term grandparent) {
    // Null operands make collectOperands a pure check that collects nothing.
    return collectOperands(m, (TermList) null);
  }

  /**
   * Recurses through the term graph and determines if it is a group of CONCAT operations only.
   * If so, collect the operands into a TermList.
   */
  private boolean collectOperands(Term node, TermList operands) {
    OperatorTerm oper = null;

    // Unwrap Clause and get operator term
    if (node instanceof WrappedTerm) {
      oper = (OperatorTerm) ((WrappedTerm) node).getWrappedTerm();
    }
    else if (node instanceof OperatorTerm) {
      oper = (OperatorTerm) node;
    }
    else {
      // Not a concat
      return false;
    }

    // A non-CONCAT operator anywhere in the OperatorTerm chain rejects the whole tree.
    if (oper.getOperatorKind() != Operator.CONCAT) {
      return false;
    }

    // LHS
    boolean lMatch = true;

    // Only OperatorTerm children are descended into. Any other child, even a WrappedTerm, becomes
    // a single operand.
    if (oper.getLeft() instanceof OperatorTerm) {
      lMatch = collectOperands(oper.getLeft(), operands);
    }
    else if (operands != null) {
      operands.add(oper.getLeft());
    }

    // RHS
    boolean rMatch = true;

    if (oper.getRight() instanceof OperatorTerm) {
      rMatch = collectOperands(oper.getRight(), operands);
    }
    else if (operands != null) {
      operands.add(oper.getRight());
    }

    return lMatch && rMatch;
  }

  /**
   * Simplifies the expression from (a CONCAT b) CONCAT c to CONCAT_OR(a, b, c).
   */
  @Override
  public Term simplify(Term m, Term newParent) {
    if (m instanceof WrappedTerm) {
      Clause c = (Clause) m;
      OperatorTerm term = (OperatorTerm) c.getWrappedTerm();
      Term result = simplify(term, c);

      // Identity comparison: an unchanged inner term returns the original wrapper.
      if (result == term) {
        // No simplification
        return c;
      }

      if (c.hasAlias() && (result instanceof ColumnClause)) {
        // Reapply an "AS" operation if present
        return new ColumnClause(((ColumnClause) result).getName(), c.getAlias(),
                                ((ColumnClause) result).getArguments());
      }

      return result;
    }

    TermList operands = new TermList();

    // For (a CONCAT b) CONCAT c the operands are collected left to right as [a, b, c].
    if (collectOperands(m, operands)) {
      // This needs to be done because the operands need to also be
      // recursively simplified.
      for (int i = 0; i < operands.size(); i++) {
        Term operand = (Term) operands.get(i);
        // Each operand gets its own rewrite pass with m as parent, and a changed result replaces
        // it in place.
        Term simplifiedTerm = TermRewriter.rewrite(operand, m, this);

        if (simplifiedTerm != operand) {
          operands.set(i, simplifiedTerm);
        }
      }

      return new ColumnClause("CONCAT_OR", operands);
    }

    return m;
  }
}
