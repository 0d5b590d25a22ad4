/*
 * Implements ISNULL: the inherited evaluate produces the value, and a null stays null. Any other
 * value is converted to the type and size of the first parameter. compile works out that type once
 * and caches it, so later calls get the first result even with a different context.
 */
package EvdaRen;

import java.util.List;

 public final class IsNullFunction extends FunctionNode 
 { 
	 private TypeInfo cachedResult;
     
     public IsNullFunction(FunctionExpression source, List<ExpressionNode> parameters)
       {
         super(source, "ISNULL", parameters);
       }
     
     
     @Override
     public Object evaluate(EvaluationContext row, RowSource p) throws Exception
       {
         Object obj = super.evaluate(row, p); // Evaluate expression...
         if (obj == null)
           return null;
         
         TypeInfo result = compile(row);
         return row.getConverter().convert(obj, result.type, result.size, null);
       }
     
     
     @Override
     public TypeInfo compile(EvaluationContext p)
       throws Exception
       {
         if (cachedResult == null)
           {
             ExpressionNode param = getParameter(0);
             cachedResult = param.compile(p);
           }
         
         return cachedResult;
       }
   }
