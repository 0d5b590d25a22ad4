package SolviVan;

/**
 * Categories of errors.
 */
public enum ErrorType {
    SQL,
    /** An error of a statement's parameters. */
    STMT,
    /** An error the data source (Jira) reported or caused. */
    DATA_SOURCE,
    /** An error of OAuth authentication. */
    OAUTH,
    /** An error of the driver's own runtime. */
    CORE,
    /** An error while reading metadata. */
    METADATA,
    /** An error of a statement the provider cannot run. */
    RSB
}
