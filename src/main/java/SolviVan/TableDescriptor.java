package SolviVan;

import java.util.Hashtable;

/**
 * The table part of a table descriptor (.rsd): the table's name, its type (TABLE or VIEW), its
 * description and its table-level attributes ("other:isissues", "other:repeatElementXPath", ...).
 */
public class TableDescriptor implements TableRef, TableInfo, Query, Table {
    private final String name;
    private final String type;
    private final String description;
    private final Hashtable<String, String> attributes;

    public TableDescriptor(String name, String type, String description, Hashtable<String, String> attributes) {
        this.name = name;
        this.type = PlatformUtil.isEmpty(type) ? "TABLE" : type;
        this.description = description;
        this.attributes = attributes != null ? attributes : new Hashtable<String, String>();
    }

    public String getName() {
        return name;
    }

    /** "TABLE" or "VIEW". */
    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public String getProperty(String name) {
        return attributes.get(name);
    }

    public Hashtable<String, String> getAttributes() {
        return attributes;
    }

    /** An attribute by name (getAttribute under the names the provider's classes use). */
    public String getOption(String name) {
        return getAttribute(name);
    }

    public String get(String name) {
        return getAttribute(name);
    }

    /** The table's name (getName under the names the provider's classes use). */
    public String getTableName() {
        return getName();
    }

    public String getRemoteName() {
        return getName();
    }
}
