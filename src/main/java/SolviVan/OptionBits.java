/*
 * Typed accessors over the numbered slots of an AbstractBitRecord. Each getter reads the same slot
 * index that its setter writes, with a default when the slot gives none. For example, setOffset
 * and getOffset both use slot 0. The key in slot 2, the checksum in slot 3, and the hidden and
 * read-only flags in slots 9 and 10 can only be set here. The constructor fills initial values.
 */
package SolviVan;

class OptionBits extends AbstractBitRecord {

  public long getOffset() {
    return a(c(0), 0L);
  }

  public long getLength() {
    return a(c(1), 0L);
  }

  public boolean isEncrypted() {
    return a(c(4), false);
  }

  public boolean isCompressed() {
    return a(c(5), false);
  }

  public int getLevel() {
    return e(c(6));
  }

  public boolean hasLength() {
    return d(1);
  }

  public void setOffset(long offset) {
    a(h(offset), 0);
  }

  public void setLength(long length) {
    a(h(length), 1);
  }

  public void setKey(byte[] key) {
    a(c(key), 2);
  }

  public void setChecksum(long checksum) {
    a(h(checksum), 3);
  }

  public void setEncrypted(boolean b) {
    a(e(b), 4);
  }

  public void setCompressed(boolean b) {
    a(e(b), 5);
  }

  public void setLevel(int level) {
    a(f(level), 6);
  }

  /**
   * Sets whether this file is hidden or not.
   */
  public void setHidden(boolean b) {
    a(e(b), 9);
  }

  public void setReadOnly(boolean b) {
    a(e(b), 10);
  }

  /**
   * This sets length, read-only and checksum through the same setters that callers use, so the
   * slot indexes stay consistent.
   */
  public OptionBits() {
    setLength(i(20L));
    e(0xC0);
    setReadOnly(true);
    setChecksum(0L);
  }
}
