package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources a connector (JdbcConnector) opened: the driver connections its registry made.
 * release closes them all.
 */
public class ResourceManager {
    private final List<AutoCloseable> resources = new ArrayList<AutoCloseable>();

    public synchronized void add(AutoCloseable resource) {
        resources.add(resource);
    }

    /** Closes every resource, the last opened first; the first failure is thrown after all ran. */
    public synchronized void release() throws Exception {
        Exception failure = null;
        for (int i = resources.size() - 1; i >= 0; i--) {
            try {
                resources.get(i).close();
            } catch (Exception e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        resources.clear();
        if (failure != null) {
            throw failure;
        }
    }
}
