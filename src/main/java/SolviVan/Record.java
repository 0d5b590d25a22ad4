package SolviVan;

/**
 * A row of the JSON layer (DataRecord) under the name some of the provider's classes use.
 */
public class Record extends ResultRecord {
    public Record() {
    }
}
