package SolviVan;

/**
 * Where a Jira error reply keeps its messages and codes, as paths into the reply's JSON (the
 * document is "/json"; "*" stands for every member). RestRequestBuilder hands them to each request;
 * the response handler (RestCall) reads the messages of a failed reply from them.
 */
public class ErrorPaths {
    /** The messages: "message", each of "errorMessages", each of "errors" and the element errors. */
    public static final String[] MESSAGE_PATHS = new String[] {
        "/json/message",
        "/json/errorMessages/*",
        "/json/errors/*",
        "/json/errors/elementErrors/*/errors/*"
    };

    /** The codes: the members of "errors". */
    public static final String[] CODE_PATHS = new String[] {
        "/json/errors"
    };
}
