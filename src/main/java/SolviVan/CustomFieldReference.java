/*
 * Holds a custom field id and writes it in JQL's bracket form; getName and appendTo give the same
 * text.
 */
package SolviVan;

/**
 * A JQL custom field given by its id: cf[10001].
 */
public class CustomFieldReference extends FieldReference {
    private final String id;

    public CustomFieldReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return "cf[" + id + "]";
    }

    @Override
    public void appendTo(StringBuilder builder) {
        // Must match getName's text; the id goes in as given, unquoted.
        builder.append("cf[").append(id).append(']');
    }
}
