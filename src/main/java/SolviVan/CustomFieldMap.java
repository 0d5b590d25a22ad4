package SolviVan;

import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * The custom fields of a connection: the Issues column name mapped to the Jira field id
 * ("customfield_10010"), as the connection's Issues columns give them (JiraColumnBuilder puts the
 * field id in other:urlname). The columns are read when the map is first used.
 */
public class CustomFieldMap extends AbstractMap<String, String> {
    private final Context connection;
    private Hashtable<String, String> fields;

    public CustomFieldMap(Context connection) {
        this.connection = connection;
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        return load().entrySet();
    }

    private synchronized Hashtable<String, String> load() {
        if (fields == null) {
            Hashtable<String, String> map = new Hashtable<String, String>();
            for (ColumnInfo column : ConnectionStringParser.getTable(connection, "Issues").getColumns()) {
                // The child columns of one custom field (such as a cascading select) share its id.
                String id = column.getProperty("other:urlname");
                if (id != null && id.startsWith("customfield_")) {
                    map.put(column.getName(), id);
                }
            }
            fields = map;
        }
        return fields;
    }
}
