package SolviVan;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A function-call operand: a name plus ordered argument operands. isSameAs matches the name
 * ignoring case and the arguments pairwise and recursively; appendTo writes name(arg1,arg2).
 */
public class FunctionExpression extends JqlOperand {
   private String name;
   private final ArrayList<JqlOperand> arguments = new ArrayList<>();

   public FunctionExpression(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public ArrayList<JqlOperand> getArguments() {
      return this.arguments;
   }

   public void addArgument(JqlOperand expr) {
      this.arguments.add(expr);
   }

   @Override
   public boolean isSameAs(JqlOperand other) {
      // Counts must match and each argument must match by position, so f(a,b) and f(b,a) differ.
      if(!(other instanceof FunctionExpression)) {
         return false;
      } else {
         FunctionExpression fcn = (FunctionExpression)other;
         if(!Checks.equalsIgnoreCase(this.name, fcn.getName())) {
            return false;
         } else if(this.arguments.size() != fcn.getArguments().size()) {
            return false;
         } else {
            for(int i = 0; i < this.arguments.size(); ++i) {
               JqlOperand o = this.arguments.get(i);
               if(!o.isSameAs(fcn.getArguments().get(i))) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public void appendTo(StringBuilder sb) {
      // A null or empty name renders as bare parentheses, for example (x).
      sb.append(Checks.defaultIfEmpty(this.name, "")).append("(");
      boolean firstArg = true;
      Iterator it = this.arguments.iterator();

      while(it.hasNext()) {
         JqlOperand e = (JqlOperand)it.next();
         if(!firstArg) {
            // Arguments are joined by commas with no spaces.
            sb.append(",");
         }

         e.appendTo(sb);
         firstArg = false;
      }

      sb.append(")");
   }
}
