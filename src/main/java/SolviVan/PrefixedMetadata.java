package SolviVan;

import java.util.Hashtable;
import java.util.Map;

/**
 * A store of metadata (see ConnectionMetadata) shared by the connections of this process that
 * name the same SchemaCachePrefix: what one of them read, the others find.
 */
public class PrefixedMetadata extends ConnectionMetadata {
    private static final Hashtable<String, Map<String, Object>> STORES = new Hashtable<String, Map<String, Object>>();

    private final String prefix;

    public PrefixedMetadata(Context connection, String prefix) {
        super(connection);
        this.prefix = prefix == null ? "" : prefix;
    }

    @Override
    protected Map<String, Object> entries() {
        synchronized (STORES) {
            Map<String, Object> entries = STORES.get(prefix);
            if (entries == null) {
                entries = new Hashtable<String, Object>();
                STORES.put(prefix, entries);
            }
            return entries;
        }
    }
}
