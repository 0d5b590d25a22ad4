package SolviVan;

/**
 * SqlError under the name some callers use; its Builder is SqlError.Builder.
 */
public class ErrorInfo extends ApplicationException {
    public ErrorInfo(String message) {
        super(message);
    }

    protected ErrorInfo(SqlError.Builder builder) {
        super(builder);
    }

    /**
     * SqlError.Builder under the name some callers use.
     */
    public static class Builder extends ApplicationException.Builder {
        public Builder() {
        }
    }
}
