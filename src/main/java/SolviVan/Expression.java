package SolviVan;

import java.util.List;

/**
 * One side of a WHERE condition (FilterValue) under the name some of the provider's classes use;
 * the bottom of that chain, so the request builder creates these.
 */
public class Expression extends Operand {
    public Expression(ColumnInfo column) {
        super(column);
    }

    public Expression(ColumnInfo column, String value, List<String> values, ConnectionStringParser.ValueKind kind) {
        super(column, value, values, kind);
    }
}
