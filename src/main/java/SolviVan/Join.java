package SolviVan;

/**
 * One table of a join as a row source reads it.
 */
public interface Join {
    /**
     * Where the table's rows come from; null when not known.
     */
    JoinSource getSource();

    Term getCondition();

    boolean isAggregated();

    /** Told when this node is copied into a node list; null when none is. */
    JoinObserver getObserver();

    /** A copy of this node, for the node list owner, under the handle. */
    Join createCopy(int handle, NodeList owner) throws Exception;

    /** The node's depth in the tree of joins. */
    void setDepth(int depth);

    /** True when the node takes part in the join but is not one of its visible tables. */
    boolean isHidden();

    DataCache getTable();

    String getAlias();

    /** An archived node orders by compareWith, not by its table name and alias. */
    boolean isArchived();

    int compareWith(Join other, Executor executor);

    /** The sort key: the ordinal of the column the node is ordered by. */
    int getKey();

    void setKey(int key);

    int getCount();

    void setCount(int count);

    Join copy() throws Exception;
}
