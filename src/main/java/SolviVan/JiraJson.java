package SolviVan;

/**
 * The JSON read helpers of ResultRequestFactory under the names some of the provider's classes
 * use.
 */
public final class JiraJson {
    private JiraJson() {
    }

    /** ResultRequestFactory.readJsonText: the text at the path, or null. */
    public static String getString(JsonReader reader, String path) {
        return ResultRequestFactory.readJsonText(reader, path);
    }

    /** ResultRequestFactory.readJsonValue: the JSON at the path, or null. */
    public static String getJson(JsonReader reader, String path) {
        return ResultRequestFactory.readJsonValue(reader, path);
    }

    /** ResultRequestFactory.createRequest: a reader that maps the table's columns under the path. */
    public static JsonResponseHandler createRequest(Response mo, ParameterSource table, String repeatPath,
            String tableName) throws ProcessingException {
        return ResultRequestFactory.createRequest(mo, table, repeatPath, tableName);
    }
}
