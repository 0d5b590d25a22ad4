package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use.
 */
public class JsonRowReader extends JsonRecordReader {
    public JsonRowReader() {
    }

    public JsonRowReader(ParameterContext target) {
        super(target);
    }
}
