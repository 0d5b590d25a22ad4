/*
 * Receives a run of characters taken from a buffer slice. Implementations may throw any exception.
 */
package SolviVan;

public interface CharacterSink {
  void write(char[] buffer, int offset, int length) throws Exception;
}
