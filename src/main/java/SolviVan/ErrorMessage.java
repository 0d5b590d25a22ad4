package SolviVan;

/**
 * An error's message and code, built before the error is raised. It is the last of the built
 * error's names (SqlError, ApplicationException, ErrorInfo), so what SqlError.Builder builds is all
 * of them.
 */
public class ErrorMessage extends ErrorInfo {
    final String message;
    final int code;

    private ErrorMessage(String message, int code) {
        super(message);
        this.message = message;
        this.code = code;
    }

    ErrorMessage(SqlError.Builder builder) {
        super(builder);
        this.message = getMessage();
        this.code = getCode();
    }

    public static Builder of(String message) {
        return new Builder(message);
    }

    /**
     * SqlError.Builder under the name some callers use.
     */
    public static class Builder extends ErrorInfo.Builder {
        public Builder() {
        }

        Builder(String message) {
            message(message);
        }

        @Override
        public Builder code(int code) {
            super.code(code);
            return this;
        }
    }
}
