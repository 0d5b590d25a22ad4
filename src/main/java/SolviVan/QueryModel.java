package SolviVan;

/**
 * A query that yields rows: a SELECT or a UNION of SELECTs.
 */
public abstract class QueryModel extends EvdaRen.SelectQuery {
}
