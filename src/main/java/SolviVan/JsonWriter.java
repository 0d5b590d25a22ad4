package SolviVan;

/**
 * The JSON document builder (JsonBuilder) under the name some of the provider's classes use.
 */
public class JsonWriter extends JsonBuilder {
    public JsonWriter() {
    }
}
