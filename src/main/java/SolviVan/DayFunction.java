/*
 * Implements a one-argument DAY function: a null argument gives null, and any other argument is
 * converted to a date and its day returned.
 */
package SolviVan;

public class DayFunction extends AbstractFunction {
   public DayFunction() {
      super("DAY", 4, 1, 1);
   }

   @Override
   public Object evaluate(FunctionContext context, Object[] args) throws Exception {
      this.checkArgCount(args);
      return this.isNullValue(args[0]) ? null : this.valueConverter.convert(args[0], new DateConversion()).getDay();
   }
}
