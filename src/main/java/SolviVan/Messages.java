package SolviVan;

/**
 * Log categories.
 */
public class Messages {
    public static final String FUNCTION_ERROR = "FunctionError";

    /** The category of the HTTP layer's messages (requests, replies, rate limits). */
    public static final String HTTP = "HTTP";

    /** The category of the INSERT ... SELECT copy's messages (a source column skipped). */
    public static final String BULK_INSERT = "BulkInsert";

    /** Custom field descriptions could not be read. */
    public static final String customFieldsFailed = "CustomFields";

    /** The category of the Jira operations' own messages (such as a failed task cancel). */
    public static final String JIRA = "Jira";

    /** The category of general messages (such as a connector's failure to list procedures). */
    public static final String GENERAL = "General";

    /** A service desk's queues could not be read for lack of permission. */
    public static final String NO_PERMISSION_WARNING = "NoPermission";

    /**
     * The catalog of message titles (QueryExecutor.postMessage).
     */
    public static final Messages CATALOG = new Messages();

    /**
     * The text a catalog key stands for. The catalog has no texts of its own, so a key reads as
     * itself.
     */
    public String getText(String key) {
        return key;
    }

    /**
     * The message with its {0}-style placeholders filled.
     */
    public static String format(String message, Object... args) {
        return ErrorBuilder.format(message, args);
    }
}
