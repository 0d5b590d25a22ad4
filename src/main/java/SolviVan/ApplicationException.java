package SolviVan;

/**
 * SqlError under the name some callers use; its Builder is SqlError.Builder.
 */
public class ApplicationException extends SqlError {
    public ApplicationException(String message) {
        super(message);
    }

    protected ApplicationException(SqlError.Builder builder) {
        super(builder);
    }

    /**
     * SqlError.Builder under the name some callers use.
     */
    public static class Builder extends SqlError.Builder {
        public Builder() {
        }
    }
}
