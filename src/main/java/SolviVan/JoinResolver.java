package SolviVan;

/**
 * Finds the column a sort key read for a join stands for (IssueSortItem.applySortKey).
 */
final class JoinResolver {
    private JoinResolver() {
    }

    /** The column the executor's link data gives for a copy of the join under the key. */
    static ColumnInfo resolve(Join join, int key, Executor executor) throws Exception {
        Join keyed = join.copy();
        keyed.setKey(key);
        return executor.getSee().findColumn(keyed);
    }
}
