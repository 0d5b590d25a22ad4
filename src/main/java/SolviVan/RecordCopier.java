package SolviVan;

/**
 * Copies a row's columns and values into another row.
 */
public final class RecordCopier {
    private RecordCopier() {
    }

    public static void copy(DataRecord from, DataRecord to) {
        to.copyFrom(from);
    }
}
