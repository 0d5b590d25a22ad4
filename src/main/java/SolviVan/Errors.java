package SolviVan;

/**
 * ErrorBuilder under the names some callers use.
 */
public class Errors extends ErrorBuilder {
    public static QueryException newException(String category, String message, Object[] args) {
        return build(category, message, args);
    }

    public static String message(String message) {
        return format(message);
    }

    /**
     * The exception as an error of the type; an error already built is returned as it is.
     */
    public static ProviderException wrap(Exception e, ErrorType type) {
        if (e instanceof ProviderException) {
            return (ProviderException)e;
        }
        ProviderException error = wrap(e, e instanceof QueryException ? ((QueryException)e).getCode() : 0, Exceptions.getMessage(e));
        error.setErrorType(type);
        return error;
    }

    public static QueryException create(ErrorMessage message) {
        return toException(message, null);
    }

    /**
     * The error as the exception to throw.
     */
    public static QueryException toException(SqlError error) {
        return wrap(error);
    }

    public static QueryException wrap(Exception e) {
        if (e instanceof QueryException) {
            return (QueryException)e;
        }
        return new QueryException(Exceptions.getMessage(e), e);
    }
}
