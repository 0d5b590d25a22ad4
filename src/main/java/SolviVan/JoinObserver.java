package SolviVan;

/**
 * Told when a join node is copied into a node list.
 */
public interface JoinObserver {
    void onNodeAdded(Join original, Join copy) throws Exception;
}
