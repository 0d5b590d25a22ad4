package SolviVan;

/**
 * Where a joined table's rows come from.
 */
public interface JoinSource {
    String getDatabaseName();
}
