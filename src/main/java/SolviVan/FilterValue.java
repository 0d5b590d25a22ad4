package SolviVan;

import java.util.List;

/**
 * One side of a WHERE condition as a request builder sees it: the column it names (left side), or
 * the value or values it holds (right side: one value, NULL, or the items of an IN list as text).
 * Its other names (Operand, Expression) are subclasses; the builder creates Expressions.
 */
public class FilterValue {
    private final ColumnInfo column;
    private final String value;
    private final List<String> values;
    private final ConnectionStringParser.ValueKind kind;

    /**
     * The column side of a condition.
     */
    public FilterValue(ColumnInfo column) {
        this(column, null, null, ConnectionStringParser.ValueKind.VALUE);
    }

    /**
     * A value side: one value (values null), or a list (kind LIST), or NULL (kind NULL).
     */
    public FilterValue(ColumnInfo column, String value, List<String> values, ConnectionStringParser.ValueKind kind) {
        this.column = column;
        this.value = value;
        this.values = values;
        this.kind = kind;
    }

    /**
     * The column of a column side, otherwise null.
     */
    public ColumnInfo getColumn() {
        return column;
    }

    /**
     * The value; for a list its first item; null for NULL.
     */
    public String getValue() {
        return value;
    }

    /**
     * The items of a list, otherwise null.
     */
    public List<String> getValues() {
        return values;
    }

    public List<String> getList() {
        return values;
    }

    public ConnectionStringParser.ValueKind getKind() {
        return kind;
    }

    /**
     * The text of a constant term (a literal, or a bound parameter the engine can evaluate without
     * a row), or null when the term is no constant.
     */
    static String constantText(Term term) {
        try {
            if (term instanceof Literal) {
                return ((Literal) term).toText(null);
            }
            if (term != null && term.isConstant()) {
                Object value = term.evaluate(null, null);
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static boolean isConstant(Term term) {
        try {
            return term instanceof Literal || (term != null && term.isConstant());
        } catch (Exception e) {
            return false;
        }
    }
}
