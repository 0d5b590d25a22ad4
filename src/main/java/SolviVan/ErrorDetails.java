/*
 * Holds the details of one error, such as message, summary, code, counts, reference and
 * availability text, along with an optional provider.
 */
package SolviVan;

public class ErrorDetails extends RecordBase {
   ItemKey cause = null;
   String message = "";
   String summary = "";
   int count = 0;
   String code = "";
   String reference = "";
   int retryCount = 0;
   String availability = "Available.";
   ErrorProvider provider = null;

   public ErrorDetails(ErrorProvider provider) {
      this.code = "";
      this.cause = null;
      this.summary = "";
      this.message = "";
      this.count = 0;
      this.provider = provider;
   }

   public ErrorDetails() {
      this(null);
   }

   @Override
   public boolean equals(Object other) {
      // Equality uses only the cause key, so an ErrorDetails also equals a bare ItemKey equal to
      // its cause, and hashCode likewise hashes only the cause.
      if (other instanceof ErrorDetails) {
         return this.cause.equals(((ErrorDetails)other).cause);
      } else {
         return other instanceof ItemKey ? this.cause.equals(other) : false;
      }
   }

   @Override
   public int hashCode() {
      return this.cause == null ? 0 : this.cause.hashCode();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
