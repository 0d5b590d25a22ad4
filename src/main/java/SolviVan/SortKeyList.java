package SolviVan;

/**
 * The value converter the functions share (AbstractFunction.valueConverter): ValueConverter under
 * the name they use.
 */
public class SortKeyList extends ValueConverter {
}
