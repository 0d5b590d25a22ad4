package SolviVan;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps an atomic reference count starting at zero: acquire adds one, and release subtracts one
 * and returns the new count. Subclasses supply executeRead and executeWrite, each taking four
 * strings.
 */
abstract class ReferenceCounted {
   private AtomicInteger refCount = new AtomicInteger(0);

   public abstract Object executeRead(String first, String second, String third, String fourth) throws Exception;

   public abstract Object executeWrite(String first, String second, String third, String fourth) throws Exception;

   public void acquire() {
      this.refCount.incrementAndGet();
   }

   public int release() {
      return this.refCount.decrementAndGet();
   }
}
