package SolviVan;

/**
 * One result row as a row set holds it.
 */
public class Entry {
    private final Object[] values;

    public Entry(Object[] values) {
        this.values = values;
    }

    public Object[] getValues() {
        return values;
    }
}
