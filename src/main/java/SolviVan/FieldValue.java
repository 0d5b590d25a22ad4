package SolviVan;

/**
 * A column with a value (ColumnEntry) under the name CudParameterBuilder uses for the payload
 * fields it collects. It is the bottom of the chain (ColumnEntry, ParameterValue, ColumnValue,
 * FieldValue), so a payload field is every one of those names.
 */
public class FieldValue extends ColumnValue {
    public FieldValue(ColumnInfo column, String value) {
        super(column, value);
    }
}
