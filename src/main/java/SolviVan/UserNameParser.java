/*
 * Reads a user name and an optional host from the shared tokenizer and keeps them for getUser and
 * getHost.
 */
package SolviVan;

/**
 * Reads a user name written as name, 'name', name@host or 'name'@'host'.
 */
class UserNameParser {
    private final Tokenizer tokenizer;
    private String user;
    private String host;

    UserNameParser(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    void parse() throws QueryException {
        Token name = tokenizer.next();
        if (name.isUnknown()) {
            throw tokenizer.createError("Expected a user name at position " + name.position);
        }
        user = name.text;
        Token at = tokenizer.peek();
        // The tokenizer turns "@host" into one PARAMETER token, so the host follows the '@'.
        if (at.kind == Token.PARAMETER && at.text.startsWith("@")) {
            tokenizer.next();
            // A lone "@" token means the host is the next token, as in 'name'@'host'. Without '@',
            // host stays null.
            host = at.text.length() > 1 ? at.text.substring(1) : tokenizer.next().text;
        }
    }

    String getUser() {
        return user;
    }

    String getHost() {
        return host;
    }
}
