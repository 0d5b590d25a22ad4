package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A column and the value a statement gives it: one value (=, SET) or a list of them (IN).
 */
public class ValueSet {
    private final ColumnInfo column;
    private final String value;
    private final List<String> values;

    public ValueSet(ColumnInfo column, String value, List<String> values) {
        this.column = column;
        this.value = value;
        this.values = values != null ? values : new ArrayList<String>();
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    /** The values of a list (IN); empty for a single value. */
    public List<String> getValues() {
        return values;
    }
}
