package SolviVan;

/**
 * The format a response body is read in. Jira answers in JSON.
 */
public enum ResponseFormat {
    JSON;
}
