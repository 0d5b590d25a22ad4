package SolviVan;

/**
 * The running statement as the parts that compare and sort rows see it.
 */
public interface Executor {
  boolean isCaseInsensitive();
}
