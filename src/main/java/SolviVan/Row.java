package SolviVan;

/**
 * A key that rows are ordered by.
 */
public interface Row {
  int compareWith(Row other, Executor executor);
}
