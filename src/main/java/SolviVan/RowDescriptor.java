package SolviVan;

import java.util.Hashtable;

/**
 * One row of a schema's table list: a table's name and the attributes it is listed with (for a
 * service-desk queue view "other:queueViewQueueId" and "other:queueViewServiceDeskId").
 */
public class RowDescriptor {
    private final String name;
    private final Hashtable<String, String> attributes;

    public RowDescriptor(String name, Hashtable<String, String> attributes) {
        this.name = name;
        this.attributes = attributes != null ? attributes : new Hashtable<String, String>();
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
