/*
 * Represents a binary AND/OR node that joins two JQL clauses. The constructor checks the node,
 * appendTo renders it, and appendClause uses getPrecedence to decide how each side is grouped.
 * matches compares the operators and then both sides in order, left against left and right against
 * right, so A AND B does not match B AND A.
 */
package SolviVan;

public class LogicalClause extends JqlClause {
   private final LogicalOperator operator;
   private final JqlClause leftClause;
   private final JqlClause rightClause;

   public LogicalClause(JqlClause leftClause, LogicalOperator operator, JqlClause rightClause) throws JqlException {
      // Unknown is rejected before the null check, so an Unknown clause with a missing side still
      // reports the operator error.
      if (operator == LogicalOperator.Unknown) {
         throw JqlErrors.create(393217, "Invalid JQL logical operator. Only AND and OR are supported.", new Object[0]);
      } else if (leftClause != null && rightClause != null) {
         this.leftClause = leftClause;
         this.operator = operator;
         this.rightClause = rightClause;
      } else {
         throw JqlErrors.create(393217, "A JQL '{0}' clause is missing a required sub-clause.", new Object[]{operatorName(operator)});
      }
   }

   public JqlClause getLeftClause() {
      return this.leftClause;
   }

   public JqlClause getRightClause() {
      return this.rightClause;
   }

   public LogicalOperator getOperator() {
      return this.operator;
   }

   public boolean isAnd() {
      return this.operator == LogicalOperator.And;
   }

   public static String operatorName(LogicalOperator operator) {
      // Any value other than Or, including Unknown, yields "AND".
      return operator == LogicalOperator.Or ? "OR" : "AND";
   }

   // AND binds tighter than OR.
   @Override
   public int getPrecedence() {
      return this.isAnd() ? 2 : 1;
   }

   @Override
   public boolean matches(JqlClause other) {
      if (!(other instanceof LogicalClause)) {
         return false;
      } else {
         LogicalClause logical = (LogicalClause)other;
         if (this.operator != logical.getOperator()) {
            return false;
         } else {
            return this.leftClause.matches(logical.getLeftClause()) && this.rightClause.matches(logical.getRightClause());
         }
      }
   }

   @Override
   public void appendTo(StringBuilder builder) {
      // Both sides are passed this node's precedence (2 for AND, 1 for OR) so that appendClause
      // can compare it with each child's.
      int precedence = this.getPrecedence();
      appendClause(builder, this.leftClause, precedence);
      builder.append(" ").append(operatorName(this.operator)).append(" ");
      appendClause(builder, this.rightClause, precedence);
   }
}
