package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the query rewriters: visit walks a SELECT part by part (mode tells which: the
 * select list, WHERE, GROUP BY, HAVING, ORDER BY, OFFSET, LIMIT) and calls visitColumn for every
 * named term (column, call, aliased expression) it meets, nested ones included; clauses holds the
 * named terms enclosing the visited one, itself last, so a top-level column has one. A select-list
 * item is replaced by what visitColumn returns. rewrite gives a term rewritten (the same term here;
 * subclasses rewrite the kinds they know).
 */
public class ClauseRewriter {
  protected Mode mode;
  protected final List<Clause> clauses = new ArrayList<Clause>();

  public void visit(QueryNode root) throws Exception {
    if (!(root instanceof SelectQuery)) {
      return;
    }
    SelectQuery query = (SelectQuery)root;
    mode = Mode.COLUMNS;
    for (int i = 0; i < query.columns.size(); i++) {
      Clause column = query.columns.get(i);
      if (column != null) {
        query.columns.set(i, visitClause(column));
      }
    }
    mode = Mode.CRITERIA;
    visitTerm(query.where);
    mode = Mode.GROUPBY;
    for (Term term : query.groupBy) {
      visitTerm(term);
    }
    mode = Mode.HAVING;
    visitTerm(query.having);
    mode = Mode.ORDERBY;
    for (OrderClause order : query.orderBy) {
      visitTerm(order.getTerm());
    }
    mode = Mode.OFFSET;
    visitTerm(query.offset);
    mode = Mode.LIMIT;
    visitTerm(query.limit);
    mode = null;
  }

  private Clause visitClause(Clause clause) throws Exception {
    clauses.add(clause);
    try {
      return visitColumn(clause);
    } finally {
      clauses.remove(clauses.size() - 1);
    }
  }

  /**
   * Visits the terms a named term holds (a call's arguments, an aliased expression); returns the
   * term to keep.
   */
  protected Clause visitColumn(Clause node) throws Exception {
    if (node instanceof ColumnClause && ((ColumnClause)node).getArguments() != null) {
      for (Term argument : ((ColumnClause)node).getArguments()) {
        visitTerm(argument);
      }
    } else if (node instanceof ExpressionColumn) {
      visitTerm(((ExpressionColumn)node).getExpression());
    }
    return node;
  }

  protected void visitTerm(Term term) throws Exception {
    if (term instanceof Clause) {
      visitClause((Clause)term);
    } else if (term instanceof BinaryClause) {
      visitTerm(((BinaryClause)term).getLeft());
      visitTerm(((BinaryClause)term).getRight());
    } else if (term instanceof RangeClause) {
      visitTerm(((RangeClause)term).getLeft());
      visitTerm(((RangeClause)term).getRight());
    } else if (term instanceof NotClause) {
      visitTerm(((NotClause)term).getOperand());
    } else if (term instanceof InClause) {
      visitTerm(((InClause)term).getLeft());
      for (Term item : ((InClause)term).getItems()) {
        visitTerm(item);
      }
    } else if (term instanceof BinaryExpression) {
      visitTerm(((BinaryExpression)term).getLeft());
      visitTerm(((BinaryExpression)term).getRight());
    }
  }

  protected Term rewrite(Term term) throws Exception {
    if (term instanceof ExpressionColumn) {
      return rewrite((ExpressionColumn)term);
    }
    if (term instanceof ColumnClause) {
      return rewrite((ColumnClause)term);
    }
    return term;
  }

  protected Clause rewrite(ExpressionColumn column) throws Exception {
    return column;
  }

  protected Clause rewrite(ColumnClause column) throws Exception {
    return column;
  }
}
