package SolviVan;

/**
 * Turns count into a whole-number percentage of total, truncating: 37 of 200 gives 18.
 */
class PercentCalculator {
   long total = 0;
   private int percent = -1;

   int computePercent(long count) {
      // When either value is not positive, the previous result is returned, which starts at -1.
      if(this.total > 0L && count > 0L) {
         this.percent = (int)(count * 100L / this.total);
      }

      return this.percent;
   }
}
