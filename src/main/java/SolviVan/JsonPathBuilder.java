package SolviVan;

/**
 * The JSON document builder (JsonBuilder) under the name some of the provider's classes use.
 */
public class JsonPathBuilder extends JsonWriter {
    public JsonPathBuilder() {
    }
}
