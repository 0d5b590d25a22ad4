/*
 * Holds a two-part sort key, with a primary and a secondary string each kept in a SortKeyPart.
 * Keys are ordered by primary first, and by secondary only when the primaries tie. Callers fill
 * the parts through the setters: plain, length-limited, split by a separator, or a numeric flag
 * for the secondary. addSecondary appends to the secondary part. compareTo delegates to the static
 * compareKeys, which picks alphanumeric or plain comparison for both parts.
 */
package EvdaRen;

public class CompositeSortKey implements Cloneable {
   private SortKeyPart primary = new SortKeyPart();
   private SortKeyPart secondary = new SortKeyPart();


   public String getPrimary() {
      return this.primary.getValue();
   }

   public void setPrimary(String key) {
      this.primary.setValue(key);
   }

   public void setPrimaryLimited(String key, int limit) {
      this.primary.setLimitedValue(key, limit);
   }

   public void setPrimaryPair(String key, String separator) {
      this.primary.setPair(key, separator);
   }

   public String getSecondary() {
      return this.secondary.getValue();
   }

   public void setSecondary(String key) {
      this.secondary.setValue(key);
   }

   public void setSecondaryFlag(int flag) {
      // Clearing first means the flag is stored on an empty part rather than on top of earlier or
      // appended text.
      this.secondary.clear();
      this.secondary.setFlag(flag);
   }

   /**
    * super.clone copies field references, so the clone is given its own SortKeyPart objects
    * holding the same values.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      CompositeSortKey copy = (CompositeSortKey)super.clone();
      copy.primary = new SortKeyPart();
      copy.primary.setValue(this.primary.getValue());
      copy.secondary = new SortKeyPart();
      copy.secondary.setValue(this.secondary.getValue());
      return copy;
   }

   void addSecondary(String key) {
      this.secondary.append(key);
   }

   int compareTo(CompositeSortKey other, boolean alphanumeric) {
      return compareKeys(this.primary.getValue(), this.secondary.getValue(), other.primary.getValue(), other.secondary.getValue(), alphanumeric);
   }

   static int compareKeys(String primary, String secondary, String otherPrimary, String otherSecondary, boolean alphanumeric) {
      int result = alphanumeric?SortKeyPart.compareAlphanumeric(primary, otherPrimary):SortKeyPart.compare(primary, otherPrimary);
      // Example: primaries "a" and "a" give 0, so the result comes from the secondaries. When the
      // primaries differ, the secondaries are never compared.
      return result != 0?result:(alphanumeric?SortKeyPart.compareAlphanumeric(secondary, otherSecondary):SortKeyPart.compare(secondary, otherSecondary));
   }
}
