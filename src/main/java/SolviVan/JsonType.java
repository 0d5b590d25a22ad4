package SolviVan;

/**
 * How JsonBuilder writes a value: STRING and TEXT as a JSON string; NUMBER as a number, or as it is
 * when the text is a JSON object or array (such as a workflow's version {id, versionNumber}), other
 * text as a string; RAW, LITERAL, JSON, OBJECT and ARRAY as JSON text put in as it is. A
 * null value is always written as JSON null. The provider's classes know these constants under
 * several names (JsonValueType, JsonFormat, ValueFormat, each a subclass of the one before).
 */
public class JsonType {
    public static final int STRING = 1;
    public static final int NUMBER = 2;
    public static final int RAW = 3;
    public static final int LITERAL = 4;
    public static final int JSON = 5;
    public static final int OBJECT = 6;
    public static final int ARRAY = 7;
    public static final int TEXT = 8;

    protected JsonType() {
    }
}
