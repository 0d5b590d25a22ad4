/*
 * Caches catalog metadata for one connection. Tables and views are grouped by upper-cased table
 * type in TableTypeCache objects, while procedures and functions live in maps keyed by normalized
 * name, each with its own FillState. Callers store results through addEntry and mark completeness
 * with setState. getEntries then answers from the cache and returns null when the cached data
 * cannot prove a complete answer, which signals that the source must be queried. invalidate
 * removes one named entry or a whole kind. Every map is a synchronized wrapper whose iteration is
 * locked explicitly.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MetadataCache {
  private FillState procedureState;
  private FillState functionState;
  private DataConnection connection;
  private MetadataSource source;
  private Map<String, Object> procedures;
  private Map<String, Object> functions;
  private Map<String, TableTypeCache> tables;

  MetadataCache (DataConnection connection, MetadataSource source) {
    this.connection = connection;
    this.source = source;
    this.procedureState = FillState.Empty;
    this.functionState = FillState.Empty;
    this.procedures = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    this.functions = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    this.tables = Collections.synchronizedMap(new LinkedHashMap<String, TableTypeCache>());

    // One TableTypeCache is created per type name from the source's type info; a view type whose
    // upper-cased name equals a table type replaces that entry.
    TableTypeInfo info = this.source.typeInfo;
    String[] typeNames = info.getTableTypes();
    for (int i = 0; i < typeNames.length; i++) {
      tables.put(typeNames[i].toUpperCase(), new TableTypeCache(typeNames[i], this.source));
    }
    typeNames = info.getViewTypes();
    for (int i = 0; i < typeNames.length; i++) {
      tables.put(typeNames[i].toUpperCase(), new TableTypeCache(typeNames[i], this.source));
    }
  }

  private static List<Object> filterEntries (FillState s, String prefix, Map filled) {
    List<Object> coll = new ArrayList<>();

    // Iteration over a synchronizedMap must hold the map's lock, while single get or containsKey
    // calls lock on their own.
    if (prefix == null) {
      synchronized (filled) {
        for (Map.Entry<?, ?> e : ((Set<Map.Entry>)filled.entrySet()))
          coll.add(e.getValue());
      }
    } else
    {
      String lowerName = CacheUtil.normalizeName(prefix);
      if (filled.containsKey(lowerName))
        coll.add(filled.get(lowerName));
    }

    // Without a prefix, the full list is returned only when the state is Full, so Partial yields
    // null. With a prefix, a found entry is always returned. A miss gives an empty list when the
    // state is Full and null otherwise, since absence is only known once the map is filled.
    if (prefix == null && s != FillState.Full)
      return null;
    else if (coll.size() == 0 && s != FillState.Full)
      return null;
    return coll;
  }

  public DataConnection getConnection () {
    return this.connection;
  }

  /** Drops the cached entries of the given type, or only the one named by prefix. */
  public void invalidate (MetadataType reload, String prefix) {
    // Tables and Views reset only the caches registered under TABLE and VIEW; other table types
    // are not touched here.
    if (reload == MetadataType.Tables) {
      if (tables.containsKey("TABLE"))
        tables.get("TABLE").invalidate(prefix);
    } else if (reload == MetadataType.Views) {
      if (tables.containsKey("VIEW"))
        tables.get("VIEW").invalidate(prefix);
    } else if (reload == MetadataType.Procedures) {
      if (prefix != null) {
        String lowerName = CacheUtil.normalizeName(prefix);
        // A copy with the entry removed replaces the map, and the state becomes Partial even if it
        // was Empty. A null prefix instead empties the map and resets the state to Empty.
        Map<String, Object> tmp = (Map<String, Object>)CacheUtil.copyMap(procedures);
        tmp.remove(lowerName);
        procedures = Collections.synchronizedMap(tmp);
        procedureState = FillState.Partial;
      } else {
        procedures = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        procedureState = FillState.Empty;
      }
    } else if (reload == MetadataType.Functions) {
      if (prefix != null) {
        String lowerName = CacheUtil.normalizeName(prefix);
        Map<String, Object> tmp = (Map<String, Object>)CacheUtil.copyMap(functions);
        tmp.remove(lowerName);
        functions = Collections.synchronizedMap(tmp);
        functionState = FillState.Partial;
      } else {
        functions = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        functionState = FillState.Empty;
      }
    }
  }

  public void setState(MetadataType reload, FillState newState, String[] filter) {
    if (reload == MetadataType.Tables) {
      List<TableTypeCache> sets = findTables(filter);
      for (TableTypeCache ts : sets) {
        // setState never moves a state out of Full.
        if (ts.state != FillState.Full)
          ts.state = newState;
      }
    } else if (reload == MetadataType.Procedures) {
      if (procedureState != FillState.Full)
        procedureState = newState;
    } else if (reload == MetadataType.Functions) {
      if (functionState != FillState.Full)
        functionState = newState;
    }
  }

  public void addEntry(MetadataType type, String catalog, Object columns) {
    if (type == MetadataType.Tables) {
      TableTypeCache table = null;
      String tableType = ((TableInfo) columns).getTableType();
      // A row without a table type is filed as TABLE, and an unregistered type throws
      // IllegalArgumentException.
      if (tableType == null)
        tableType = "TABLE";
      else
        tableType = tableType.toUpperCase();
      if (!tables.containsKey(tableType))
        throw new IllegalArgumentException("The table type '" + tableType + "' is not supported!");
      tables.get(tableType).add(catalog, columns);
    } else if (type == MetadataType.Procedures) {
      String lowerName = CacheUtil.normalizeName(catalog);
      // Removing before the put places a replaced entry after the others in an insertion-ordered
      // map, where a put alone would keep its old position.
      if (procedures.containsKey(lowerName)) {
        procedures.remove(lowerName);
        procedures.put(lowerName, columns);
      } else {
        procedures.put(lowerName, columns);
      }
    } else if (type == MetadataType.Functions) {
      String lowerName = CacheUtil.normalizeName(catalog);
      if (functions.containsKey(lowerName)) {
        functions.remove(lowerName);
        functions.put(lowerName, columns);
      } else {
        functions.put(lowerName, columns);
      }
    }
  }

  public List<Object> getEntries(MetadataType type, String prefix, String[] filter) {
    if (type == MetadataType.Procedures)
      return this.getProcedures(prefix);
    else if (type == MetadataType.Functions)
      return this.getFunctions(prefix);
    else if (type == MetadataType.Tables)
      return this.collectTables(prefix, filter);
    // Any other metadata type returns null, and addEntry ignores such types as well.
    return null;
  }

  private List<TableTypeCache> findTables(String[] filter) {
    List<TableTypeCache> results = new ArrayList<>();
    // A filter whose first element is non-null selects the named types and skips unknown names;
    // otherwise every registered type is returned.
    if (filter != null && filter[0] != null)
      for (int i = 0; i < filter.length; i++) {
        String upperName = filter[i].toUpperCase();
        if (tables.containsKey(upperName))
          results.add(tables.get(upperName));
      }
    else {
      synchronized (tables) {
        for (Map.Entry<String, TableTypeCache> e : ((Set<Map.Entry<String, TableTypeCache>>)tables.entrySet()) )
          results.add(e.getValue());
      }
    }
    return results;
  }

  private List<Object> getProcedures(String prefix) {
    return filterEntries(procedureState, prefix, procedures);
  }

  private List<Object> getFunctions(String prefix) {
    return filterEntries(functionState, prefix, functions);
  }

  @SuppressWarnings("unchecked")
  private List<Object> collectTables(String prefix, String[] filter) {
    List<Object> coll = new ArrayList<>();
    List<String> keys = new ArrayList<>();
    // A null filter takes every registered type, snapshotted under the map lock; given names are
    // upper-cased, and unknown ones are skipped below.
    if (filter == null) {
      synchronized (tables) {
         for (Map.Entry<String, TableTypeCache> e : ((Set<Map.Entry<String, TableTypeCache>>)tables.entrySet()))
           keys.add(e.getKey());
      }
    } else {
      for (int i = 0; i < filter.length; i++) {
        keys.add(filter[i].toUpperCase());
      }
    }
    for (int i = 0; i < keys.size(); i++) {
      String tableType = keys.get(i);
      if (tables.containsKey(tableType)) {
        List<Object> columns = tables.get(tableType).get(prefix);
        // If any one type cache cannot answer, the whole result is null, so a partial table list
        // is never returned.
        if (columns == null)
          return null;
        coll.addAll(columns);
      }
    }
    return coll;
  }

  /** Creates a copy of this cache. */
  public MetadataCache copy() {
    // The constructor builds fresh type caches, which are then replaced by copies of this cache's
    // maps, along with its states.
    MetadataCache newCache = new MetadataCache(connection, source);
    newCache.tables = (Map<String, TableTypeCache>)CacheUtil.copyMap(tables);
    newCache.procedureState = procedureState;
    newCache.procedures = (Map<String, Object>)CacheUtil.copyMap(procedures);
    newCache.functionState = functionState;
    newCache.functions = (Map<String, Object>)CacheUtil.copyMap(functions);
    return newCache;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
	// Delegates to copy rather than to Object.clone.
	return copy();
  }
}
