package SolviVan;

/**
 * A query as the root of a visit (ClauseRewriter.visit): every QueryModel is one.
 */
public interface QueryNode {
}
