package SolviVan;

import java.util.Comparator;
import java.util.Hashtable;

/**
 * What a function call sees of the statement: the connection's settings, whether text compares
 * with case, and the value converters.
 */
public class FunctionContext {
    private static final Converter converter = new Converter();
    private static final ValueFactory valueFactory = new ValueFactory();

    private final ConfigMap settings;
    private final boolean caseSensitive;

    public FunctionContext(ConfigMap settings, boolean caseSensitive) {
        this.settings = settings != null ? settings : new ConfigMap(new Hashtable());
        this.caseSensitive = caseSensitive;
    }

    public ConfigMap getSettings() {
        return settings;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public Converter getConverter() {
        return converter;
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }

    /**
     * Numbers are made by the same factory as the other values.
     */
    public ValueFactory getNumberFactory() {
        return valueFactory;
    }

    /**
     * Compares text with or without case, as the connection says.
     */
    public Comparator<String> getStringComparer() {
        return caseSensitive ? Comparator.<String>naturalOrder() : String.CASE_INSENSITIVE_ORDER;
    }

    /**
     * The type the caller wants the result in; a plain call has none, so ISNULL returns its value
     * unconverted.
     */
    public TargetType getTargetType() {
        return null;
    }

    /**
     * The format the caller wants EXPR's result in; a plain call has none.
     */
    public FormatInfo getFormatInfo() {
        return null;
    }

    /**
     * Where function errors are logged; a plain call has no recorder, so they are not logged.
     */
    public StatementRecorder getRecorder() {
        return null;
    }
}
