package SolviVan;

import java.util.List;

/**
 * One side of a WHERE condition (FilterValue) under the name some of the provider's classes use.
 */
public class Operand extends FilterValue {
    /**
     * The value as text, which CudParameterBuilder reads and rewrites (ConnectionStringParser.readValue
     * fills it from a SET or VALUES clause); getValue gives it.
     */
    public String value;

    /**
     * An empty holder that ConnectionStringParser.readValue fills.
     */
    public Operand() {
        super(null, null, null, ConnectionStringParser.ValueKind.NULL);
    }

    public Operand(ColumnInfo column) {
        super(column);
    }

    public Operand(ColumnInfo column, String value, List<String> values, ConnectionStringParser.ValueKind kind) {
        super(column, value, values, kind);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
