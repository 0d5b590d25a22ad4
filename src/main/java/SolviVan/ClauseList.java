package SolviVan;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered list of statement nodes (columns, arguments, criteria).
 */
public class ClauseList<T> extends ArrayList<T> {
    public ClauseList() {
        super();
    }

    public ClauseList(Collection<? extends T> items) {
        super(items);
    }

    /** True when the list is a select list holding "*" (a null entry). */
    public boolean isWildcard() {
        return contains(null);
    }
}
