package SolviVan;

/**
 * A table named in FROM or JOIN, or a subquery there, with its alias.
 */
public class DataCache {
    private String catalog;
    private final String schema;
    private final String name;
    private final QueryModel subquery;
    private final String alias;

    public DataCache(String schema, String name, QueryModel subquery, String alias) {
        this.schema = schema;
        this.name = name;
        this.subquery = subquery;
        this.alias = alias;
    }

    public String getSchema() {
        return schema;
    }

    private java.util.List<Term> functionArguments;
    private Object[] functionValues;

    /**
     * The arguments of a table-valued function call "name(...)" in FROM, or null for a table.
     */
    public java.util.List<Term> getFunctionArguments() {
        return functionArguments;
    }

    public void setFunctionArguments(java.util.List<Term> functionArguments) {
        this.functionArguments = functionArguments;
    }

    /**
     * The values of the function call's arguments for the statement being run (QueryRunner).
     */
    public Object[] getFunctionValues() {
        return functionValues;
    }

    public void setFunctionValues(Object[] functionValues) {
        this.functionValues = functionValues;
    }

    /**
     * A table of catalog.schema (either may be null).
     */
    /** True when the table has a name (a provider table; a subquery or an empty name has none). */
    public boolean isValid() {
        return subquery == null && name != null && !name.isEmpty();
    }

    public DataCache(String catalog, String schema, String name) {
        this(schema, name, null, null);
        this.catalog = catalog;
    }

    /**
     * The table named by "name", "schema.name" or "catalog.schema.name"; each part may be quoted
     * with [] or "".
     */
    public static DataCache resolve(String qualifiedName) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder part = new StringBuilder();
        char close = 0;
        String text = qualifiedName == null ? "" : qualifiedName.trim();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (close != 0) {
                if (c == close) {
                    close = 0;
                } else {
                    part.append(c);
                }
            } else if (c == '[') {
                close = ']';
            } else if (c == '"' || c == '`') {
                close = c;
            } else if (c == '.') {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        String name = parts.get(parts.size() - 1);
        String schemaName = parts.size() > 1 ? parts.get(parts.size() - 2) : null;
        String catalogName = parts.size() > 2 ? parts.get(parts.size() - 3) : null;
        return new DataCache(PlatformUtil.isEmpty(catalogName) ? null : catalogName, PlatformUtil.isEmpty(schemaName) ? null : schemaName, name);
    }

    public static DataCache forName(String qualifiedName) {
        return resolve(qualifiedName);
    }

    /** resolve under the name the connector uses. */
    public static DataCache parse(String qualifiedName) {
        return resolve(qualifiedName);
    }

    public String getCatalog() {
        return catalog;
    }

    /** The table's name. */
    public String getTable() {
        return name;
    }

    /** True when no table is named. */
    public boolean isEmpty() {
        return PlatformUtil.isEmpty(name);
    }

    /** The name a table is stored under by the connection: its name in lower case. */
    public String getKey() {
        return name == null ? null : name.toLowerCase(java.util.Locale.ROOT);
    }

    /** Catalog, schema and name under the names some of the provider's classes use. */
    public String getBaseUrl() {
        return catalog;
    }

    public String getResourcePath() {
        return schema;
    }

    public String getParameters() {
        return name;
    }

    public String getCatalogName() {
        return catalog;
    }

    public String getSchemaName() {
        return schema;
    }

    public String getTableName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public QueryModel getSubquery() {
        return subquery;
    }

    public String getAlias() {
        return alias != null ? alias : name;
    }

    /**
     * Starts a FROM entry that is the given query as a subquery (named with withName, then build).
     */
    public static Wrapper wrap(QueryModel query) {
        return new Wrapper(query);
    }

    /** Builds a subquery entry of FROM (DataCache.wrap). */
    public static class Wrapper {
        private final QueryModel query;
        private String name;

        Wrapper(QueryModel query) {
            this.query = query;
        }

        /** The name the subquery goes by (its alias). */
        public Wrapper withName(String name) {
            this.name = name;
            return this;
        }

        public DataCache build() {
            return new DataCache(null, name, query, name);
        }
    }
}
