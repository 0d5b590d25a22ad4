package SolviVan;

/**
 * A row of the JSON layer (DataRecord) under the name some of the provider's classes use: the
 * current element of the response with its members and mapped columns.
 */
public class JsonNode extends Record {
    public JsonNode() {
    }
}
