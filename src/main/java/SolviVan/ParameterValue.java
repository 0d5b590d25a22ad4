package SolviVan;

/**
 * A column with a value (ColumnEntry) under the name the INSERT operation uses for the payload
 * fields of a request.
 */
public class ParameterValue extends ColumnEntry {
    public ParameterValue(ColumnInfo column, String value) {
        super(column, value);
    }
}
