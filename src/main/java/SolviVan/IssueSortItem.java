/*
 * Wraps a Join so it can be sorted and deduplicated. The sort key is set only while it still holds
 * Integer.MIN_VALUE, either from a looked-up column ordinal or from a value a caller supplies. A
 * supplied key that differs from the join's own key re-resolves that key. Equality and hashing use
 * the lowercased table name plus alias unless a join is archived. Ordering goes to the supplied
 * LobBuffer, such as the nested IssueComparator, whose name-match check compareLocked switches off
 * for a single comparison.
 */
package SolviVan;

class IssueSortItem
    extends ValueHolder<Join>
{
    /**
     * Cached hash of the lowercased table name plus alias, with -1 meaning not computed yet.
     * Archived items never cache, so they all hash to -1.
     */
    private int sortIndex = -1;
    private boolean sortReady = false;
    private final LobBuffer comparator;
    /**
     * Integer.MIN_VALUE marks that there is no key yet. Both loadSortKey and applySortKey leave a
     * key that is already set untouched.
     */
    private int sortKey = Integer.MIN_VALUE;

    public IssueSortItem(Join value, LobBuffer comparator) {
        super(value);
        this.comparator = comparator;
    }

    public IssueSortItem self() {
        return this;
    }

    /**
     * When the column is not found the key stays unset, so a later applySortKey can still fill it.
     */
    public void loadSortKey(SeeData linkInfo) throws Exception {
        if (this.sortKey != Integer.MIN_VALUE) {
            return;
        }
        ColumnInfo c = linkInfo.findColumn(getValue());
        if (c == null) {
            return;
        }
        this.sortKey = c.getOrdinal();
    }

    public int getSortKey() {
        return this.sortKey;
    }

    /**
     * Does nothing when a key is already set or the supplied key is itself unset. Otherwise the
     * key is stored, and the join's key is replaced only when it differs. For example, a read key
     * of 4 against a join key of 2 re-resolves the join's key through JoinResolver, while a read
     * key of 2 leaves it as it is.
     */
    public void applySortKey(int readSortKey, Executor comparatorBase) throws Exception {
        if (this.sortKey != Integer.MIN_VALUE || readSortKey == Integer.MIN_VALUE) {
            return;
        }
        this.sortKey = readSortKey;
        Join value = getValue();
        if (readSortKey == value.getKey()) {
            return;
        }
        value.setKey(JoinResolver.resolve(value, readSortKey, comparatorBase).getOrdinal());
    }

    public IssueSortItem item() {
        return this;
    }

    // Applied only once; replaces the value with a copy whose count is reduced.
    public void releaseCount(int extra) throws Exception {
        if (this.sortReady) {
            return;
        }
        this.sortReady = true;
        // The count is changed on a copy, so the Join object held before keeps its original count.
        Join value = getValue().copy();
        value.setCount(value.getCount() - extra);
        setValue(value);
    }

    public String getName() {
        return getValue().getTable().getName();
    }

    public boolean isArchived() {
        return getValue().isArchived();
    }

    public int compareTo(IssueSortItem right) {
        return this.comparator.compare(this, right);
    }

    /**
     * Turns off the comparator's name-match check for this one comparison. The finally block turns
     * it back on even if compare throws, so the shared comparator is not left disabled.
     */
    public int compareLocked(IssueSortItem right) {
        this.comparator.disableMatching();
        try {
            return this.comparator.compare(this, right);
        } finally {
            this.comparator.enableMatching();
        }
    }

    @Override
    public int hashCode() {
        if (this.sortIndex == -1 && !isArchived())
        {
            this.sortIndex = (getValue().getTable().getName() + getValue().getAlias()).toLowerCase().hashCode();
        }
        return this.sortIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IssueSortItem)) {
            return false;
        }
        Join a = getValue();
        Join b = ((IssueSortItem) other).getValue();
        // If either join is archived, Join.equals decides. Otherwise two items are equal when
        // their table name plus alias match ignoring case, which is the same key hashCode uses.
        if (a.isArchived() || b.isArchived()) {
            return a.equals(b);
        }
        return (a.getTable().getName() + a.getAlias()).toLowerCase()
            .equals((b.getTable().getName() + b.getAlias()).toLowerCase());
    }

    public static class IssueComparator
        implements LobBuffer
    {
        Executor comparatorBase;
        /**
         * Set by the constructor through enableMatching; compareLocked clears it for the length of
         * one comparison.
         */
        boolean caseSensitive;

        public IssueComparator(Executor comparatorBase) {
            this.comparatorBase = comparatorBase;
            enableMatching();
        }

        /**
         * Orders by table name and uses the alias only to break a tie.
         */
        private int compareNames(Join a, Join b) {
            int rslt = Strings.compare(a.getTable().getName(), b.getTable().getName());
            return (rslt == 0) ? Strings.compare(a.getAlias(), b.getAlias()) : rslt;
        }

        /**
         * Two archived joins compare through Join.compareWith. Any other pair compares by name,
         * and a nonzero name order becomes 0 when matching is on and the executor reports the two
         * as the same join.
         */
        public int compareItems(IssueSortItem o1, IssueSortItem o2) {
            if (o1 == o2) {
                return 0;
            }

            Join a = o1.getValue();
            Join b = o2.getValue();

            if (a.isArchived() && b.isArchived())
            {
                return a.compareWith(b, this.comparatorBase);
            }

            int rslt = compareNames(a, b);
            if (rslt == 0)
            {
                return 0;
            }

            if (this.caseSensitive && this.comparatorBase.isSameJoin(a, b))
            {
                return 0;
            }
            return rslt;
        }

        @Override
        public void enableMatching() {
            this.caseSensitive = true;
        }

        @Override
        public void disableMatching() {
            this.caseSensitive = false;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((IssueSortItem) o1, (IssueSortItem) o2);
        }
    }
}
