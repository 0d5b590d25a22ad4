/*
 * Expression node that evaluates to the fixed string given at construction, ignoring row and
 * cursor. It reports itself as constant and returns null for its value holder.
 */
package EvdaRen;

public final class ConstantStringValue extends AbstractBooleanOptionDialect {
   private final String value;


   public ConstantStringValue(String value) {
      this.value = value;
   }

   @Override
   public Object evaluate(ResultSetRow row, RowSourceInterface cursor) throws Exception {
      return this.value;
   }

   @Override
   public ValueHolder getValueHolder(ResultSetRow row) throws Exception {
      return null;
   }

   @Override
   public boolean isConstant() throws Exception {
      return true;
   }
}
