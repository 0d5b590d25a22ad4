package SolviVan;

/**
 * An executor's buffer for large objects (getLobBuffer): it orders the items it holds, and may
 * count joins the executor matches as equal.
 */
public interface LobBuffer {
    int compare(Object a, Object b);

    void enableMatching();

    void disableMatching();
}
