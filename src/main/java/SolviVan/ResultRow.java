package SolviVan;

import java.util.Hashtable;

/**
 * One row of a SELECT the provider ran on its own tables, its values as text by column name
 * (ignoring case).
 */
public class ResultRow {
    private final Hashtable<String, String> values = new Hashtable<String, String>();

    void put(String name, String value) {
        if (name != null && value != null) {
            values.put(name.toLowerCase(java.util.Locale.ROOT), value);
        }
    }

    /** The column's value as text, or null. */
    public String getString(String name) {
        return name == null ? null : values.get(name.toLowerCase(java.util.Locale.ROOT));
    }
}
