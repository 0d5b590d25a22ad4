/*
 * Holds one connection's cached metadata as a map from normalized catalog name to SchemaCache,
 * together with a fill state and a timestamp taken at the first write. put stores catalogs, or
 * passes other object types to their catalog's SchemaCache and creates that cache when needed.
 * fetch reads entries back and returns null instead of a partial answer when the fill state cannot
 * vouch for completeness. invalidate drops catalogs or passes the call on to SchemaCache. expire
 * and isExpired form a timeout that counts from the first put.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches metadata entries per catalog.
 */
class CatalogCache {
    private Connection connectionRef;
    public FillState state;
    /**
     * Time of the first put since construction or expire; -1 means no timestamp, and isExpired
     * then reports false.
     */
    private long lastUpdatedMillis;
    private Map<String, SchemaCache> catalogs;

    public CatalogCache(Connection conn) {
        state = FillState.Empty;
        connectionRef = conn;
        lastUpdatedMillis = -1L;
        // The synchronized wrapper makes single calls atomic; LinkedHashMap keeps catalogs in
        // insertion order, which getCatalogList passes on.
        catalogs = Collections.synchronizedMap(new LinkedHashMap<String, SchemaCache>());
    }

    /**
     * Invalidating Catalogs with a null name drops everything, including the connection cache, and
     * marks the cache Empty. A named catalog is removed from the map, and the
     * cache becomes Partial. Other object types are passed on to one catalog or to all of them; an
     * unknown catalog name is ignored.
     */
    public void invalidate(ObjectType metaType, String catalogName, String schemaName, String tableName) {
        if (metaType == ObjectType.Catalogs) {
            if (catalogName == null) {
                connectionRef.clearCache();
                catalogs = Collections.synchronizedMap(new LinkedHashMap<String, SchemaCache>());
                state = FillState.Empty;
            } else {
                String catalogKey = NameUtils.normalize(catalogName);
                if (catalogs.containsKey(catalogKey)) {
                    catalogs.remove(catalogKey);
                    state = FillState.Partial;
                }
            }
        } else if (catalogName == null) {
            for (SchemaCache cache : getCatalogList()) {
                cache.invalidate(metaType, schemaName, tableName);
            }
        } else {
            SchemaCache cache = getCatalog(catalogName);
            if (cache != null) {
                cache.invalidate(metaType, schemaName, tableName);
            }
        }
    }

    public void expire() {
        // Only the timestamp is cleared; cached entries stay, and the next put starts a new
        // timeout window.
        lastUpdatedMillis = -1L;
    }

    public SchemaCache getCatalog(String catalogName) {
        SchemaCache cache = null;
        String catalogKey = NameUtils.normalize(catalogName);
        // Lookups use the NameUtils.normalize form of the name, the same key that put and
        // invalidate use.
        if (catalogs.containsKey(catalogKey)) {
            cache = catalogs.get(catalogKey);
        }
        return cache;
    }

    public List<SchemaCache> getCatalogList() {
        List<SchemaCache> result = new ArrayList<SchemaCache>();
        // Iterating a synchronized map's views needs a lock on the map itself; copying into a new
        // list lets callers iterate without holding that lock.
        synchronized (catalogs) {
            for (Map.Entry<String, SchemaCache> entry : catalogs.entrySet()) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public void put(ObjectType metaType, String catalogName, String schemaName, String tableName, Object value) {
        String catalogKey = NameUtils.normalize(catalogName);
        // Only the first put after construction or expire stamps the time, so later puts do not
        // extend the timeout.
        if (lastUpdatedMillis < 0L) {
            lastUpdatedMillis = System.currentTimeMillis();
        }
        if (metaType == ObjectType.Catalogs) {
            SchemaCache catCache = null;
            if (catalogs.containsKey(catalogKey)) {
                catalogs.remove(catalogKey);
            }
            // For Catalogs the value must be a SchemaCache; it replaces any earlier cache under
            // the same key.
            catCache = (SchemaCache) value;
            catalogs.put(catalogKey, catCache);
        } else {
            if (catalogs.containsKey(catalogKey)) {
                SchemaCache catCache = catalogs.get(catalogKey);
                catCache.addEntry(metaType, schemaName, tableName, value);
            } else {
                // The new catalog cache keeps the name as given, while its map key is the
                // normalized form.
                SchemaCache newCat = new SchemaCache(new NameRef(catalogName, null),
                        connectionRef);
                newCat.addEntry(metaType, schemaName, tableName, value);
                catalogs.put(catalogKey, newCat);
            }
        }
    }

    public List<Object> fetch(ObjectType metaType, String catalogName, String schemaName, String tableName,
        String[] restrictions) {
        List<SchemaCache> plist = new ArrayList<SchemaCache>();
        if (catalogName == null) {
            plist.addAll(getCatalogList());
        } else {
            SchemaCache psc = getCatalog(catalogName);
            if (psc != null) {
                plist.add(psc);
            }
        }
        // A Catalogs lookup with no name, or with an unknown name, is a miss (null) unless the
        // cache is Full; when the cache is Full, an unknown name yields an empty list.
        if (ObjectType.Catalogs == metaType) {
            if (catalogName == null && state != FillState.Full) {
                return null;
            }
            if (plist.size() == 0 && state != FillState.Full) {
                return null;
            }
            List<Object> cats = new ArrayList<Object>();
            for (SchemaCache sc : plist) {
                cats.add(sc);
            }
            return cats;
        } else if (!(connectionRef.state == FillState.Full && metaType == ObjectType.Tables)) {
            if (catalogName == null && state != FillState.Full) {
                return null;
            }
            if (plist.size() == 0) {
                return null;
            }
        }
        List<Object> ret = new ArrayList<Object>();
        for (SchemaCache schemas : plist) {
            List<Object> foundSet = schemas.getEntries(metaType, schemaName, tableName, restrictions);
            // A single SchemaCache without entries makes the whole result null rather than
            // partial.
            if (foundSet == null) {
                return null;
            }
            ret.addAll(foundSet);
        }
        return ret;
    }

    public boolean isExpired(int timeoutSeconds) {
        if (lastUpdatedMillis >= 0L && timeoutSeconds >= 0) {
            // Example: with timeoutSeconds 30 and a stamp 31000 ms old, 31000 > 30000, so the
            // cache is expired; a negative timeout means it never expires.
            return (System.currentTimeMillis() - lastUpdatedMillis) > (timeoutSeconds * 1000);
        }
        return false;
    }

    public CatalogCache copy() {
        CatalogCache newCache = new CatalogCache(connectionRef);
        // Fill state and timestamp carry over, so the copy expires at the same moment as the
        // original.
        newCache.state = state;
        newCache.lastUpdatedMillis = lastUpdatedMillis;
        newCache.catalogs = NameUtils.copy(catalogs);
        return newCache;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
