package SolviVan;

import java.util.ArrayList;
import java.util.Iterator;

public class FunctionExpression extends Expression {
   private String name;
   private final ArrayList<Expression> arguments = new ArrayList<>();

   public FunctionExpression(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public ArrayList<Expression> getArguments() {
      return this.arguments;
   }

   public void addArgument(Expression expr) {
      this.arguments.add(expr);
   }

   @Override
   public boolean matches(Expression other) {
      // Equal when names match without regard to case, argument counts are the same and arguments
      // are equal in order.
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
               Expression o = this.arguments.get(i);
               if(!areEqual(o, fcn.getArguments().get(i))) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public void appendTo(StringBuilder sb) {
      // A null or empty name prints as just the argument list. Arguments are separated by commas
      // with no spaces, e.g. f(a,b), or f() with none.
      sb.append(Checks.defaultIfEmpty(this.name, "")).append("(");
      boolean firstArg = true;
      Iterator it = this.arguments.iterator();

      while(it.hasNext()) {
         Expression e = (Expression)it.next();
         if(!firstArg) {
            sb.append(",");
         }

         e.appendTo(sb);
         firstArg = false;
      }

      sb.append(")");
   }
}
