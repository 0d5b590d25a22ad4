package SolviVan;

/**
 * QueryBuilder (the statement of a SELECT an operation makes itself) under the name some
 * operations use.
 */
public class ValueBuilder extends QueryBuilder {
}
