/*
 * A DerEncodingException subtype whose constructors pass the numeric code, the message and an
 * optional cause straight to the parent.
 */
package EvdaRen;

class DerParseException extends DerEncodingException {
    DerParseException(int code, String message) {
        super(code, message);
    }

    DerParseException(Throwable cause, int code, String message) {
        super(cause, code, message);
    }
}
