/*
 * A ServerException subtype for clause errors, carrying a code, a message and an optional cause.
 */
package SolviVan;

class ClauseException extends ServerException {

    ClauseException(int code, String message) {
        super(code, message);
    }

    ClauseException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }
}
