package SolviVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to cache information about the tables in the
 * database
 */
class SchemaCache {
    /**
     * Empty at start and after a full schema invalidate. Partial once a single cached database is
     * removed.
     */
    public CacheState state;

    private CacheOptions options;

    private DbConnection connection;

    private Map<String, MetadataCache> databases;

    public SchemaCache(DbConnection connection, CacheOptions options) {
        this.connection = connection;
        this.options = options;
        this.state = CacheState.Empty;

        // Insertion order is kept. Iterating a synchronized map must hold its lock, which
        // snapshotDatabases does.
        this.databases = Collections.synchronizedMap(new LinkedHashMap<String, MetadataCache>());
    }

    public DbConnection getConnection() {
        return connection;
    }

    /**
     * Wipe out the cached entries of the specified type.
     */
    public void invalidate(ObjectKind eType, String database, String key) {
        if (eType == ObjectKind.Schemas) {
            // clear out the entire cache
            if (database == null) {
                // The map is replaced rather than cleared, so a snapshot taken earlier still holds
                // its entries.
                databases = Collections.synchronizedMap(new LinkedHashMap<String, MetadataCache>());
                state = CacheState.Empty;
            }
            // only get rid of the specified database
            else {
                // Every lookup and insert goes through CacheUtil.toKey, so keys must be normalised
                // the same way everywhere.
                String dbKey = CacheUtil.toKey(database);
                if (this.databases.containsKey(dbKey)) {
                    // Removal works in place on the synchronized map, so concurrent inserts are
                    // kept.
                    this.databases.remove(dbKey);

                    // if this database is in the cache and we clear it, then the schema list becomes partial
                    state = CacheState.Partial;
                }
            }
        }
        // only get rid of specific entries
        else {
            if (database == null) {
                for (MetadataCache database1 : snapshotDatabases()) {
                    database1.invalidate(eType, key);
                }
            }
            else {
                MetadataCache r = getDatabase(database);
                if (r != null) {
                    r.invalidate(eType, key);
                }
            }
        }
    }

    /**
     * @param database  identifier for the database being searched
     * @return database entry
     */
    public MetadataCache getDatabase(String database) {
        MetadataCache dbinfo = null;
        String key = CacheUtil.toKey(database);
        if (databases.containsKey(key)) {
            dbinfo = databases.get(key);
        }

        return dbinfo;
    }

    private List<MetadataCache> snapshotDatabases() {
        List<MetadataCache> snapshot = new ArrayList<MetadataCache>();
        synchronized (databases) {
            for (Map.Entry<String, MetadataCache> e : databases.entrySet()) {
                snapshot.add(e.getValue());
            }
        }

        return snapshot;
    }

    /*
     * Update the state
     */
    public void updateTables(String database, String[] names, CacheState newState) {
        updateState(ObjectKind.Tables, newState, database, names);
    }

    public void updateProcedures(String database, CacheState newState) {
        updateState(ObjectKind.Procedures, newState, database, null);
    }

    public void updateFunctions(String database, CacheState newState) {
        updateState(ObjectKind.Functions, newState, database, null);
    }

    /*
     * Add an Entry to the Cache
     */
    public void addEntry(ObjectKind eType, String database, String key, Object value) {
        if (eType == ObjectKind.Schemas) {
            String dbKey = CacheUtil.toKey(key);
            // Replacing removes the key first, so the entry moves to the end of the insertion
            // order instead of keeping its old slot.
            if (!databases.containsKey(dbKey)) {
                databases.put(dbKey, new MetadataCache((SchemaInfo)value, options));
            } else {
                databases.remove(dbKey);
                databases.put(dbKey, new MetadataCache((SchemaInfo)value, options));
            }
        }
        else {
            MetadataCache r = null;
            String dbKey = CacheUtil.toKey(database);

            if (databases.containsKey(dbKey)) {
                r = databases.get(dbKey);
            }

            if (r != null) {
                r.addEntry(eType, key, value);
            }
            else {
                // An entry for an unknown database creates a cache for it on the fly. The catalog
                // is null when there is no connection.
                r = new MetadataCache(new SchemaInfo(connection == null ? null : connection.getCatalog(), database, null), options);
                r.addEntry(eType, key, value);
                databases.put(dbKey, r);
            }
        }
    }

    /*
     * Retrieve Info from the Cache
     */
    public List<Object> getEntries(ObjectKind eType, String database, String table, String[] filter) {
        // null means the cache cannot answer and the caller must look elsewhere. An empty list is
        // a real answer.
        List<MetadataCache> rList = new ArrayList<MetadataCache>();

        if (database == null) {
            rList.addAll(snapshotDatabases());
        }
        else {
            MetadataCache d = getDatabase(database);
            if (d != null) {
                rList.add(d);
            }
        }

        // special case for retrieving the entries for a schema
        if (ObjectKind.Schemas == eType) {
            // the schema list is only full if we ask for all the databases
            if ((database == null) && (state != CacheState.Full)) {
                return null;
            }

            // if we aren't looking for a particular schema and the state is not full
            // then send a null
            if (rList.size() == 0 && (state != CacheState.Full)) {
                return null;
            }

            // create the list of all the database names
            List<Object> names = new ArrayList<Object>();
            for (MetadataCache mc : rList) {
                names.add(mc.getSchemaInfo());
            }

            return names;
        }

        // if talking about any other object types we want to see if the cache contains
        // information for the particular database
        if ((options.tablesState != CacheState.Full) || (eType != ObjectKind.Tables)) {
            // a null passed for a database means that we want all of them, but not all of them
            // are present in the cache
            if (database == null && (state != CacheState.Full)) {
                return null;
            }

            // there was information requested for a particular database but nothing
            // for it is in the cache
            if (rList.size() == 0 && (state != CacheState.Full)) {
                return null;
            }
        }

        List<Object> v = new ArrayList<Object>();

        for (MetadataCache id : rList) {
            List<Object> tList = id.getEntries(eType, table, filter);
            // If any database cannot answer, the whole result is null, never a partial list.
            if (tList == null) {
                return null;
            }

            v.addAll(tList);
        }

        return v;
    }

    /**
     * State and the database map are copied. Connection and options are shared with the original.
     */
    public SchemaCache copy() {
        SchemaCache copy = new SchemaCache(connection, options);
        copy.state = state;
        copy.databases = CacheUtil.copy(this.databases);

        return copy;
    }

    private void updateState(ObjectKind eType, CacheState eState, String database, String[] tables) {
        if (database == null) {
            for (MetadataCache entry : snapshotDatabases()) {
                entry.updateState(eType, eState, tables);
            }
        }
        else {
            MetadataCache entry = getDatabase(database);
            if (entry != null) {
                entry.updateState(eType, eState, tables);
            }
        }
    }

    @Override
	public Object clone() throws CloneNotSupportedException
    {
        // Delegates to copy, so this never throws CloneNotSupportedException.
        return copy();
    }
}
