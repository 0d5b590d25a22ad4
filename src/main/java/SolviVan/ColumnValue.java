package SolviVan;

/**
 * A column with a value (ColumnEntry) under the name the JSON body writers and the UPDATE
 * operation use.
 */
public class ColumnValue extends ParameterValue {
    public ColumnValue(ColumnInfo column, String value) {
        super(column, value);
    }
}
