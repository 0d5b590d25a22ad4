package SolviVan;

/**
 * Asks the value converter for the hour of a date-time: convert(value, context) fills the context,
 * and getValue() gives the hour (0 to 23).
 */
public class ConversionContext {
    private Object value;

    public Object getValue() {
        return value;
    }

    void setValue(Object value) {
        this.value = value;
    }
}
