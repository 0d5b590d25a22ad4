package SolviVan;

import java.util.Collections;
import java.util.List;

/**
 * Sorts a list of names in place (JiraScreenRowsAction orders a project's role rows by name).
 */
public final class ListSorter {
    private ListSorter() {
    }

    /**
     * Ordinal order, ascending unless descending is set.
     */
    public static void sort(List<String> names, boolean descending) {
        Collections.sort(names);
        if (descending) {
            Collections.reverse(names);
        }
    }
}
