/*
 * Collects row keys with associated values in insertion order and sorts them once, lazily, by the
 * supplied comparator. Keys and values live in two parallel lists kept aligned by swap, which the
 * inherited sort drives through compare. The first call to keys or values sorts and freezes the
 * list, and further additions then fail until clear resets it. Lookup by key is not supported.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class SortedValueList<K extends Row, V> extends QuickSorter implements RowIterable {
   private final List<K> keyList = new ArrayList();
   private final List<V> valueList = new ArrayList();
   private final Executor comparator;
   private boolean sorted;
   private boolean empty;

   public SortedValueList(Executor comparator) {
      this.comparator = comparator;
      this.sorted = false;
      this.empty = true;
   }

   private int compareKeys(K row1, K row2) {
      // A null row sorts before a non-null one and compares equal to another null.
      return row1 == null ? (row2 == null ? 0 : -2147483647) : row1.compareWith(row2, this.comparator);
   }

   @Override
   protected int compare(int first, int second) {
      return this.compareKeys(this.keyList.get(first), this.keyList.get(second));
   }

   @Override
   protected void swap(int first, int second) {
      // Both lists must be swapped together, or values would become detached from their keys after
      // sorting.
      K row = this.keyList.get(first);
      this.keyList.set(first, this.keyList.get(second));
      this.keyList.set(second, row);
      V value = this.valueList.get(first);
      this.valueList.set(first, this.valueList.get(second));
      this.valueList.set(second, value);
   }

   /**
    * Always returns null, since no previous value is ever replaced.
    */
   public V addEntry(K row, V value) throws Exception {
      if (this.sorted) {
         throw Errors.wrap(new SqlError("Sorted-list ordering: put after values is not supported."));
      } else {
         this.keyList.add(row);
         this.valueList.add(value);
         // isEmpty reads this flag rather than the list size; only clear sets it back to true.
         this.empty = false;
         return null;
      }
   }

   @Override
   public V get(Object key) throws Exception {
      throw Errors.wrap(new SqlError("Sorted-list ordering: random access by key is not supported."));
   }

   @Override
   public Collection<V> values() {
      if (!this.sorted) {
         // For example, rows added as B then A come back as A, B, with each value moved alongside
         // its row.
         this.sort(this.keyList.size());
         this.sorted = true;
      }

      return this.valueList;
   }

   @Override
   public Collection<K> keys() {
      if (!this.sorted) {
         this.sort(this.keyList.size());
         this.sorted = true;
      }

      return this.keyList;
   }

   @Override
   public boolean isEmpty() {
      return this.empty;
   }

   @Override
   public void clear() {
      this.keyList.clear();
      this.valueList.clear();
      // Resetting sorted allows addEntry to accept entries again after a clear.
      this.sorted = false;
      this.empty = true;
   }

   @Override
   public Object put(Object key, Object value) throws Exception {
      return this.addEntry((K) key, (V) value);
   }
}
