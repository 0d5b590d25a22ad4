package SolviVan;

import java.util.Hashtable;

/**
 * A table's definition (TableDescriptor: name, TABLE or VIEW, description, table-level "other:*"
 * attributes) under the name some of the provider's classes use.
 * It is the bottom of the chain, so
 * ConnectionStringParser hands out tables as RequestResult and they are every name.
 */
public class RequestResult extends QueryParameters {
    public RequestResult(String name, String type, String description, Hashtable<String, String> attributes) {
        super(name, type, description, attributes);
    }
}
