package SolviVan;

import java.util.Collection;

/**
 * A list of terms, such as the arguments of a call (ColumnClause.getParameters).
 */
public class TermList<T> extends ClauseList<T> {
    public TermList() {
        super();
    }

    public TermList(Collection<? extends T> items) {
        super(items);
    }
}
