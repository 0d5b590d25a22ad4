package SolviVan;

/**
 * One table of a join as a row source reads it.
 */
public interface Join {
  /**
   * Where the table's rows come from; null when not known.
   */
  JoinSource getSource();

  Term getCondition();

  boolean isAggregated();
}
