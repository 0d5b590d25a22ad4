package SolviVan;

/**
 * A row an aggregate is fed with.
 */
public interface DataRow {
}
