package SolviVan;

/**
 * The query a row set is opened for (Executor.openRowSet).
 */
public interface Query {
}
