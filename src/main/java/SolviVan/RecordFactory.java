package SolviVan;

/**
 * Makes the empty rows operations fill themselves.
 */
public final class RecordFactory {
    private RecordFactory() {
    }

    public static Headers create() {
        return new Headers();
    }
}
