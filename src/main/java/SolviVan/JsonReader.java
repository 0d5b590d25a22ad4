package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use, mostly to
 * read single values out of a JSON document.
 */
public class JsonReader extends RequestPayload {
    public JsonReader() {
    }

    public JsonReader(ParameterContext target) {
        super(target);
    }
}
