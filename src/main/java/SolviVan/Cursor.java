package SolviVan;

/**
 * A position over ordered keys, as an executor hands it out (getCursor). Nothing moves one yet, so
 * it has no members.
 */
public class Cursor {
  Cursor() {
  }

  /*
   * The provider's classes also call the statement context (ParameterContext, which extends this
   * class) a Cursor when it hands them the rows a response is read into; it gives these. An
   * engine cursor has no row.
   */

  /** The row being read. */
  public Row getRow() {
    throw new UnsupportedOperationException("This cursor has no row.");
  }

  /** Adds the row being read to the statement's result. */
  public void emitRow() {
    throw new UnsupportedOperationException("This cursor has no row.");
  }
}
