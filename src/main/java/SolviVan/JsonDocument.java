package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use to read single
 * values out of a JSON document.
 */
public class JsonDocument extends JsonReader {
    public JsonDocument() {
    }

    public JsonDocument(ParameterContext target) {
        super(target);
    }
}
