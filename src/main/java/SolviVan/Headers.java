package SolviVan;

/**
 * A row of the JSON layer (DataRecord) under the name some of the provider's classes use; the
 * bottom of the chain, so one Headers is every name of the row.
 */
public class Headers extends ResultItem {
    public Headers() {
    }
}
