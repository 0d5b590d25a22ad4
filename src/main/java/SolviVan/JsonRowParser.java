package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use; it is made for
 * the statement context seen as a Cursor.
 */
public class JsonRowParser extends JsonRowReader {
    public JsonRowParser() {
    }

    public JsonRowParser(Cursor target) {
        super(asContext(target));
    }
}
