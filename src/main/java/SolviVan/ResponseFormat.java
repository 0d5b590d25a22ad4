package SolviVan;

/**
 * The format a response body is read in. Jira answers in JSON.
 */
public enum ResponseFormat {
    JSON;

    /** JSON, under the name ResultRequestFactory uses. */
    public static final ResponseFormat b = JSON;
}
