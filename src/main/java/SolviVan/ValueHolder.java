/*
 * Holds one value of type T, readable by anyone and replaceable only by subclasses or the package.
 */
package SolviVan;

abstract class ValueHolder<T> {
   private T value;

   protected ValueHolder(T value) {
      this.value = value;
   }

   public T getValue() {
      return this.value;
   }

   protected void setValue(T value) {
      this.value = value;
   }
}
