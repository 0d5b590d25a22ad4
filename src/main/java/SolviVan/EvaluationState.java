package SolviVan;

import java.math.BigDecimal;
import java.util.Date;

/**
 * What evaluation needs besides the row: the statement's executor (its bound parameters, settings
 * and row sets, and whether text compares with case), the value converter and the function context.
 */
public class EvaluationState extends QueryExecutor {
    private final ValueConverter converter = new ValueConverter();
    private final FunctionContext functionContext;

    /**
     * The statement reads no row source of its own (the engine reads tables through a TableProvider)
     * and sets no fetch size.
     */
    public EvaluationState(ConnectionContext context) {
        super(context, 0, null);
        this.functionContext = new FunctionContext(context.getSettings(), !isCaseInsensitive());
    }

    public ValueConverter getConverter() {
        return converter;
    }

    public FunctionContext getFunctionContext() {
        return functionContext;
    }

    private TableProvider tableProvider;

    /** The provider the statement's tables are read from (the rewrite stage reads their columns). */
    public TableProvider getTableProvider() {
        return tableProvider;
    }

    public void setTableProvider(TableProvider tableProvider) {
        this.tableProvider = tableProvider;
    }

    private RowScope scope;

    /** The columns of the tables of the SELECT being run (QueryRunner), by which a column reports its type; null outside one. */
    public RowScope getScope() {
        return scope;
    }

    public void setScope(RowScope scope) {
        this.scope = scope;
    }

    /**
     * SQL comparison of two non-null values: numbers as numbers, dates as instants, booleans, and
     * text with or without case as the connection says.
     */
    public int compare(Object a, Object b) throws Exception {
        if (a instanceof Number && b instanceof Number) {
            return toDecimal(a).compareTo(toDecimal(b));
        }
        if (a instanceof Date || b instanceof Date) {
            return Long.compare(toDate(a).getTime(), toDate(b).getTime());
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return toDecimal(a).compareTo(toDecimal(b));
            } catch (NumberFormatException e) {
                // text that is no number compares as text
            }
        }
        String x = converter.getString(a, "");
        String y = converter.getString(b, "");
        return isCaseInsensitive() ? x.compareToIgnoreCase(y) : x.compareTo(y);
    }

    private BigDecimal toDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        }
        return new BigDecimal(value.toString().trim());
    }

    private Date toDate(Object value) throws Exception {
        if (value instanceof Date) {
            return (Date)value;
        }
        String text = value.toString().trim();
        if (text.length() == 10) {
            return java.sql.Date.valueOf(text);
        }
        try {
            return java.sql.Timestamp.valueOf(text.replace('T', ' '));
        } catch (IllegalArgumentException e) {
            return DateTime.parse(text).toDate();
        }
    }

    /**
     * The truth of a condition's value: null stays null (unknown).
     */
    public Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean)value;
        }
        if (value instanceof Number) {
            return ((Number)value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        return text.equalsIgnoreCase("true") || text.equals("1");
    }
}
