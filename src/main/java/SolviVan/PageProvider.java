package SolviVan;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * The pages of a statement still to read. An operation queues a token for each follow-up page
 * ("100", "100:50", "token:start", "0:IssueId:10001", ... as the operation reads it back from
 * "rows@next"); the provider runs the operation again for each token, in order. A token is queued
 * once: queuing one that was queued before does nothing.
 */
public class PageProvider {
    private final LinkedList<String> pages = new LinkedList<String>();
    private final Set<String> queued = new HashSet<String>();

    /** Queues the token of a follow-up page. */
    public void addPage(String token) {
        if (token != null && queued.add(token)) {
            pages.add(token);
        }
    }

    /** addPage under the names the operations use. */
    public void add(String token) {
        addPage(token);
    }

    public void enqueue(String token) {
        addPage(token);
    }

    /** The next queued token, or null when none is left; it is no longer queued. */
    public String nextPage() {
        return pages.poll();
    }

    /** A flag ("hasMorePages") tells the provider nothing the queued tokens do not: it keeps none. */
    public void addFlag(String flag) {
    }
}
