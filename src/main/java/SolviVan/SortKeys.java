package SolviVan;

/**
 * The sort keys of one direction, as an executor hands them out (getSortKeys). SortKeyList is the
 * one kind.
 */
public interface SortKeys {
}
