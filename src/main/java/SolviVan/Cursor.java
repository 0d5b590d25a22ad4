package SolviVan;

/**
 * A position over ordered keys, as an executor hands it out (getCursor). Nothing moves one yet, so
 * it has no members.
 */
public class Cursor {
  Cursor() {
  }
}
