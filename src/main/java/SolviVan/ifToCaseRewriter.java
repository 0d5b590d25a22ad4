package SolviVan;

import java.util.Iterator;

/**
 * Rewrites an IF column clause as a CASE clause with the same alias; its parameters are a leading
 * null followed by the IF arguments in order. isIfFunction picks out such clauses by name.
 */
final class ifToCaseRewriter implements IfFunctionConverter {
   @Override
   public Term convertIfToCase(Clause clause) throws Exception {
      // The cast expects a clause that isIfFunction accepted.
      ColumnClause ifClause = (ColumnClause)clause;
      TermList parameters = new TermList();
      // For example, IF(c,a,b) becomes CASE(null,c,a,b).
      parameters.add(null);
      Iterator it = ifClause.getArguments().iterator();

      while(it.hasNext()) {
         Term argument = (Term)it.next();
         parameters.add(argument);
      }

      return new ColumnClause("CASE", ifClause.getAlias(), parameters);
   }

   @Override
   public boolean isIfFunction(Clause node) {
      return node instanceof ColumnClause && Checks.equalsIgnoreCase("IF", node.getName());
   }
}
