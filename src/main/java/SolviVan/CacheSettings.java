/*
 * Bundles the pieces a row fetcher reads: an in-memory row cache, a disk spill store, a row
 * comparator bound to an executor, a query listener and a row-count limit. The constructor builds
 * each piece once, and the getters return those same instances. reset does nothing.
 */
package SolviVan;

import java.util.Comparator;

public class CacheSettings implements Fetcher {
   private final RowCache cache = new MemoryBuffer();
   private final SpillStore cipher;
   private final Comparator<Row> comparator;
   private final Query listener;
   private final int limit;

   public CacheSettings(Executor context, String tempDir, int maxCacheRowCount, boolean secureTempFiles, Query listener) {
      // With secureTempFiles set, a fresh random 32-byte key is handed to the spill store;
      // otherwise it gets null.
      byte[] key = secureTempFiles?ConnectionStringParser.randomBytes(32):null;
      this.cipher = new DiskSpill(tempDir, key);
      this.comparator = new RowComparator(context);
      this.listener = listener;
      this.limit = maxCacheRowCount;
   }

   @Override
   public RowCache getCache() {
      return this.cache;
   }

   @Override
   public SpillStore getCipher() {
      return this.cipher;
   }

   @Override
   public Comparator<Row> getComparator() {
      return this.comparator;
   }

   @Override
   public Query getListener() {
      return this.listener;
   }

   @Override
   public int getLimit() {
      return this.limit;
   }

   @Override
   public boolean exceedsLimit(int rows) {
      // Reaching the limit counts as exceeding it: with a limit of 1000, 1000 rows returns true
      // and 999 returns false.
      return rows >= this.limit;
   }

   @Override
   public void reset() {
   }

   /**
    * A raw Comparator: compare casts both arguments to Row, so any other type throws
    * ClassCastException.
    */
   static class RowComparator implements Comparator {
      private final Executor settings;

      public RowComparator(Executor settings) {
         this.settings = settings;
      }

      public int compareEntries(Row row1, Row row2) {
         if(row1 == null) {
            // A null row1 sorts before any non-null row2, and two nulls are equal; a non-null row1
            // always defers to compareWith, even when row2 is null.
            return row2 == null?0:-2147483647;
         } else {
            return row1.compareWith(row2, this.settings);
         }
      }

      @Override
      public int compare(Object row1, Object row2) {
         return this.compareEntries((Row)row1, (Row)row2);
      }
   }
}
