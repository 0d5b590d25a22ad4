package SolviVan;

import java.util.Hashtable;

/**
 * A table's definition (TableDescriptor: name, TABLE or VIEW, description, table-level "other:*"
 * attributes) under the name some of the provider's classes use.
 */
public class QueryRequest extends RequestDefinition {
    public QueryRequest(String name, String type, String description, Hashtable<String, String> attributes) {
        super(name, type, description, attributes);
    }
}
