/*
 * Lists the kinds of join a JoinInfo records for a SELECT: INNER, LEFT or NONE.
 */
package SolviVan;

public enum JoinType {
    INNER,
    LEFT,
    NONE
}
