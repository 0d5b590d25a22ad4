package SolviVan;

/**
 * RowFetcher under the name the INSERT operation uses.
 */
public class IssueResults extends RowFetcher {
}
