package SolviVan;

/**
 * The category an error builder is given under the name some of the provider's classes use; each
 * constant stands for the ErrorType of the same name.
 */
public enum ErrorCategory {
    SQL,
    STMT,
    DATA_SOURCE,
    OAUTH,
    CORE,
    METADATA,
    RSB;

    /**
     * The ErrorType of the same name.
     */
    public ErrorType toType() {
        return ErrorType.valueOf(name());
    }
}
