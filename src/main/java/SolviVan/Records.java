package SolviVan;

/**
 * Makes the empty rows an operation fills itself (RecordFactory under the name the INSERT
 * operation uses).
 */
public final class Records {
    private Records() {
    }

    public static Headers create() {
        return RecordFactory.create();
    }
}
