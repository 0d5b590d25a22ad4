package SolviVan;

/**
 * What an ALTER statement changes.
 */
enum AlterKind {
    USER,
    DATABASE
}
