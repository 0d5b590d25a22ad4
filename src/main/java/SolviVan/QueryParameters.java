package SolviVan;

import java.util.Hashtable;

/**
 * A table's definition (TableDescriptor: name, TABLE or VIEW, description, table-level "other:*"
 * attributes) under the name CudParameterBuilder uses for the table it builds a write request for.
 */
public class QueryParameters extends TableConfig {
    public QueryParameters(String name, String type, String description, Hashtable<String, String> attributes) {
        super(name, type, description, attributes);
    }
}
