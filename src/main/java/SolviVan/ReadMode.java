package SolviVan;

/**
 * What a JSON reader's repeat paths stand for: STANDARD, the arrays (or objects) whose elements are
 * rows; DOCUMENT, the same, where the repeat path may be the whole document ("/json") and the
 * document itself is then the one row.
 */
public enum ReadMode {
    STANDARD,
    DOCUMENT
}
