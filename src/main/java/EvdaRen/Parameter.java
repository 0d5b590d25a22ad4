package EvdaRen;

/**
 * A bound parameter of a statement, named as its placeholder ("1", "2", ... for "?"); the engine's
 * parameter with the value format of the connection.
 */
public class Parameter extends SolviVan.Parameter {
    private Object format;

    public Parameter(String name, Object value) {
        super(name, value);
    }

    public void setFormat(Object format) {
        this.format = format;
    }
}
