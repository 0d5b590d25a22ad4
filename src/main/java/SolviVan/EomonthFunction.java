/*
 * Implements EOMONTH: returns the last day of the month that lies month_to_add months from
 * start_date, or null when start_date is a null value. Both arguments are converted to strings
 * first and then parsed, so invalid text surfaces as a function error with a fixed message.
 */
package SolviVan;

public class EomonthFunction extends AbstractFunction {
   public EomonthFunction() {
      super("EOMONTH", 91, 1, 2);
   }

   @Override
   public Object evaluate(FunctionContext context, Object[] args) throws Exception {
      this.checkArgCount(args);
      if (this.isNullValue(args[0])) {
         return null;
      } else {
         String startDate = this.valueConverter.asString(args[0], (String)null);
         String monthToAdd = "";
         // The second argument is optional; when it is absent, null or empty, the offset stays 0
         // and the result is the end of the start month.
         if (args.length > 1) {
            monthToAdd = this.valueConverter.asString(args[1], (String)null);
         }

         int months = 0;
         if (startDate != null && startDate.length() > 0) {
            DateValue date;
            try {
               date = this.valueConverter.asDate(startDate, new DateValue(0L));
            } catch (Exception e) {
               throw ErrorFactory.create("Function", ErrorFactory.message("The value for start_date is not a valid date."), new Object[0]);
            }

            if (monthToAdd != null && monthToAdd.length() > 0) {
               try {
                  months = this.valueConverter.asInt(monthToAdd, 0);
               } catch (Exception e) {
                  throw ErrorFactory.create("Function", ErrorFactory.message("The value for month_to_add must be an integer."), new Object[0]);
               }
            }

            // first day of the month after the target month, minus one day
            date.addMonths(months + 1);
            // For example, a January start with month_to_add 1 advances to March; day 1 of March
            // minus one day gives the last day of February, so month length and leap years are
            // left to addDays. Negative offsets step backwards the same way.
            DateValue result = new DateValue(date.getYear(), date.getMonth(), 1);
            result.addDays(-1);
            return result;
         } else {
            // A non-null value that converts to null or empty text is rejected with the same
            // message as an unparsable date.
            throw ErrorFactory.create("Function", ErrorFactory.message("The value for start_date is not a valid date."), new Object[0]);
         }
      }
   }
}
