package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use.
 */
public class JsonRecordReader extends JsonResponseReader {
    public JsonRecordReader() {
    }

    public JsonRecordReader(ParameterContext target) {
        super(target);
    }
}
