package SolviVan;

/**
 * Rule for ORDER BY and HAVING clauses that finds alias references nested inside
 * more complex expressions.
 */
public class AliasInOrderHavingRule extends RuleBase {

  public AliasInOrderHavingRule(RowSource root) {
    super(root);
  }

  @Override
  protected boolean matches(RowSource context, ColumnClause clause) throws Exception {
    // True only when an alias reference sits below the top clause. An alias that is the whole
    // expression does not match.
    AliasCollector collector = new AliasCollector(context);
    collector.scan(clause);
    return !collector.getNestedAliasRefs().isEmpty();
  }

  @Override
  protected ClauseList<Clause> collectAliasRefs(RowSource context, DataCache cache, ColumnClause clause) throws Exception {
    // Scan the expression to gather the sub-trees that reference aliases.
    AliasCollector collector = new AliasCollector(context);
    collector.scan(clause);

    // The other references come first, followed by the nested alias references.
    ClauseList<Clause> sorted = collector.getNestedAliasRefs();
    ClauseList<Clause> refs = collector.getOtherRefs();
    ClauseList<Clause> result = new ClauseList<Clause>();
    if (!refs.isEmpty()) {
      result.addAll(refs);
    }
    result.addAll(sorted);
    return result;
  }

  @Override
  protected String[] getRuleNames() {
    return new String[]{
        "ReplaceAliasInOrderBy",
        "ReplaceAliasInHaving"
    };
  }

  /**
   * Traverses a clause tree and gathers the nested alias references and the value clauses.
   * The depth of the traversal is counted.
   */
  class AliasCollector extends ExpressionRewriter {
    public AliasCollector(RowSource context) {
      this.queryContext = context;
    }

    public void scan(ColumnClause clause) throws Exception {
      // The top clause is visited at depth 1, so it is never collected as nested. The lists are
      // not cleared here, so each scan needs a new collector.
      depth = 0;
      visitNode(clause); // ensure recursion passes through the top
    }

    public ClauseList<Clause> getNestedAliasRefs() {
      return nestedAliasRefs;
    }

    public ClauseList<Clause> getOtherRefs() {
      return otherRefs;
    }

    @Override
    protected boolean visitQuery(Query query) throws Exception {
      return true;
    }

    // Literals are returned unchanged
    @Override
    protected Term visitColumn(Term term) throws Exception {
      if (term instanceof Literal) {
        return term;
      }
      else {
        return super.visitColumn(term);
      }
    }

    @Override
    protected Clause visitNode(Clause clause) throws Exception {
      depth++;
      // Don't descend into subqueries.
      if (clause instanceof SubQueryClause) {
        return clause;
      }

      // Look for a reference to an alias and collect it if it is nested.
      if (clause instanceof ColumnClause) {
        ColumnClause col = (ColumnClause) clause;
        ColumnRef ref = AliasResolver.resolve(col, queryContext);
        if (ref != null && ref.isResolved()) {
          if (depth > 1) {
            nestedAliasRefs.add(clause);
          }
          return clause; // don't look for nested references inside an alias
        }
      }
      else if(clause instanceof ValueClause)
      {
        // Value clauses are collected whole and not descended into.
        otherRefs.add(clause);
        return clause;
      }
      return super.visitNode(clause);
    }

    private int depth;
    private final RowSource queryContext;
    private final ClauseList<Clause> nestedAliasRefs = new ClauseList<Clause>();
    private final ClauseList<Clause> otherRefs = new ClauseList<Clause>();
  }

}
