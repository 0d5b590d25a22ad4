package SolviVan;

/**
 * The value converter the functions share (AbstractFunction.valueConverter): ValueConverter under
 * the name they use. An executor also holds one per sort direction as its SortKeys.
 */
public class SortKeyList extends ValueConverter implements SortKeys {
    public SortKeyList() {
    }

    /**
     * The keys of one direction; converting a value does not depend on the direction.
     */
    public SortKeyList(SortSpec spec) {
    }
}
