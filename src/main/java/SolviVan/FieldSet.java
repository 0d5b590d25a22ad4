package SolviVan;

import java.util.Hashtable;

/**
 * A table's definition (TableDescriptor: name, TABLE or VIEW, description, table-level "other:*"
 * attributes) under the name some of the provider's classes use. It is the Query a request builder
 * is made for (RequestBuilder's constructor).
 */
public class FieldSet extends QueryRequest implements Query {
    public FieldSet(String name, String type, String description, Hashtable<String, String> attributes) {
        super(name, type, description, attributes);
    }
}
