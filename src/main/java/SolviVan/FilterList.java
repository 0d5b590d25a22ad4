package SolviVan;

import java.util.ArrayList;

/**
 * The filters a read of a table's current rows applies (RowFetcher.fetchMatchingRows); every
 * filter must hold for a row.
 */
public class FilterList<T> extends ArrayList<T> {
    public FilterList() {
        super();
    }
}
