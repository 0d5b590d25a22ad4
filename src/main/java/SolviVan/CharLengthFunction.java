/*
 * Counts Unicode code points in a string argument, so a surrogate pair counts once: "a" plus one
 * emoji gives 2, not 3. Any other argument type is passed to LengthFunction.
 */
package SolviVan;

public class CharLengthFunction extends SqlFunction {
   public CharLengthFunction() {
      super("CHAR_LENGTH", 4, 1, 1);
   }

   @Override
   public Object evaluate(FunctionContext context, Object[] args) throws Exception {
      this.checkArgCount(args);
      String s;
      if(args[0] instanceof String) {
         s = (String)args[0];
         return Integer.valueOf(s.codePointCount(0, s.length()));
      } else {
         LengthFunction fallback = new LengthFunction();
         return fallback.evaluate(context, args);
      }
   }
}
