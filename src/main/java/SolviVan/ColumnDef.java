/*
 * Turns a column read from a table descriptor into the ColumnInfo the engine uses, in two steps.
 * The metadata loader first fills a mutable Spec, then calls build(). build() copies the Spec's
 * values and attributes into an immutable ColumnDef. toColumnInfo() passes them to
 * ColumnInfo.Builder, adding the hidden and pseudo flags and working out read-only and filterable
 * from the attributes. Because each step copies the attribute table, changes made to a Spec after
 * build() do not reach columns already built.
 */
package SolviVan;

import java.util.Hashtable;

/**
 * One column of a table descriptor (.rsd), ready to be registered: its name, place (catalog,
 * schema, table, position), data type, flags and attribute table ("other:relativexpath",
 * "other:urlname", "IsInsertable", ...). Built from a {@link Spec}.
 */
public class ColumnDef {
    private final String name;
    private final String catalog;
    private final String schema;
    private final String tableName;
    private final int position;
    private final String dataType;
    private final String description;
    private final boolean key;
    private final boolean pseudo;
    private final boolean visible;
    private final boolean generated;
    /**
     * A Boolean rather than a boolean, so null means the descriptor did not say; toColumnInfo then
     * works out read-only from the attributes instead.
     */
    private final Boolean readOnly;
    private final boolean nullable;
    private final int size;
    private final Hashtable<Object, Object> attributes;

    private ColumnDef(Spec spec) {
        this.name = spec.name;
        this.catalog = spec.catalog;
        this.schema = spec.schema;
        this.tableName = spec.tableName;
        this.position = spec.position;
        this.dataType = spec.dataType;
        this.description = spec.description;
        this.key = spec.key;
        this.pseudo = spec.pseudo;
        this.visible = spec.visible;
        this.generated = spec.generated;
        this.readOnly = spec.readOnly;
        this.nullable = spec.nullable;
        this.size = spec.size;
        // The Spec's table is copied, not shared, so the loader can keep changing or reusing its
        // Spec without affecting this column; a Spec whose public attributes field was set to null
        // leaves the table empty.
        this.attributes = new Hashtable<Object, Object>();
        if (spec.attributes != null) {
            this.attributes.putAll(spec.attributes);
        }
    }

    public String getAttribute(String name) {
        Object value = attributes.get(name);
        // Values may be of any type, since Spec's table is raw, so they are turned into text here.
        return value == null ? null : value.toString();
    }

    /**
     * The column as the provider and the engine use it. It is read-only when the descriptor says so,
     * or, when it says nothing, unless IsInsertable or IsUpdateable is true; a column that is not
     * visible gets IsHidden=true, a pseudo column IsPseudoColumn=true.
     */
    public ColumnInfo toColumnInfo() {
        // Copied so that the IsHidden and IsPseudoColumn entries go only into the returned column
        // and never into this definition's own table, however often this is called.
        Hashtable<Object, Object> properties = new Hashtable<Object, Object>(attributes);
        if (!visible) {
            properties.put("IsHidden", "true");
        }
        if (pseudo) {
            properties.put("IsPseudoColumn", "true");
        }
        // For example, with readOnly null, IsInsertable "false" and IsUpdateable "true", writable
        // is true and the column is not read-only.
        boolean writable = PlatformUtil.parseBooleanOr(getAttribute("IsInsertable"), false)
                || PlatformUtil.parseBooleanOr(getAttribute("IsUpdateable"), false);
        // A missing or empty attribute gives a null filterable, so ColumnInfo.isFilterable falls
        // back to whether "other:supportedoperators" is set; "false" gives Boolean.FALSE and
        // overrides that.
        String filterable = getAttribute("other:filterable");
        return new ColumnInfo.Builder()
                .name(name)
                .dataType(dataType)
                .description(description)
                .catalog(catalog)
                .schema(schema)
                .table(tableName)
                .key(key)
                .readOnly(readOnly != null ? readOnly.booleanValue() : !writable)
                .nullable(nullable)
                .size(size)
                .filterable(PlatformUtil.isEmpty(filterable) ? null : Boolean.valueOf(PlatformUtil.parseBooleanOr(filterable, false)))
                .extendedProperties(properties)
                .build();
    }

    /**
     * A column while it is read and adjusted: the fields are open so that the metadata loader can
     * change them before {@link #build()}.
     */
    public static class Spec {
        public String name;
        public String catalog;
        public String schema;
        public String tableName;
        public int position;
        /**
         * Defaults for attributes a descriptor leaves out: a column is a string, visible and
         * nullable unless set otherwise.
         */
        public String dataType = "string";
        public String description;
        public boolean key;
        public boolean pseudo;
        public boolean visible = true;
        public boolean generated;
        public Boolean readOnly;
        public boolean nullable = true;
        public int size;
        @SuppressWarnings("rawtypes")
        public Hashtable attributes = new Hashtable();

        public Spec name(String name) {
            this.name = name;
            return this;
        }

        public Spec catalog(String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Spec schema(String schema) {
            this.schema = schema;
            return this;
        }

        public Spec tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Spec position(int position) {
            this.position = position;
            return this;
        }

        public Spec dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Spec description(String description) {
            this.description = description;
            return this;
        }

        public Spec key(boolean key) {
            this.key = key;
            return this;
        }

        public Spec visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Spec generated(Boolean generated) {
            // A null argument counts as not generated.
            this.generated = generated != null && generated.booleanValue();
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Spec attributes(Hashtable attributes) {
            // Null is replaced with an empty table, so the field is not null after this call.
            this.attributes = attributes != null ? attributes : new Hashtable();
            return this;
        }

        public void setPseudo(boolean pseudo) {
            this.pseudo = pseudo;
        }

        /**
         * Each call makes a new ColumnDef from the Spec's current values, so one Spec can be
         * changed and built again.
         */
        public ColumnDef build() {
            return new ColumnDef(this);
        }
    }
}
