package SolviVan;

/**
 * A row of the JSON layer (DataRecord) under the name some of the provider's classes use: one
 * result row of a batch (IssueArchiveOperation), whose columns it calls attributes. Names are
 * found exact first, then ignoring case, as in DataRecord.
 */
public class ResultItem extends JsonNode {
    public ResultItem() {
    }

    /** The column's value as text, or null. */
    public String getAttribute(String name) {
        return get(name);
    }

    /** Sets the column's value (a new column goes after the others). */
    public void setAttribute(String name, String value) {
        set(name, value);
    }
}
