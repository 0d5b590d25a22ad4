package SolviVan;

/**
 * The field named on the left of a JQL clause or in ORDER BY: a field name or a custom field cf[id].
 */
public abstract class FieldReference {

    public abstract String getName();

    public abstract void appendTo(StringBuilder builder);

    /**
     * The reference for a JQL field name as the column metadata gives it: "cf[10001]" is a custom
     * field, anything else a name, quoted when JQL needs it.
     */
    public static FieldReference of(String name) {
        if (name != null && name.length() > 4 && Checks.startsWith(name, "cf[", true) && name.endsWith("]")) {
            return new CustomFieldReference(name.substring(3, name.length() - 1));
        }
        return new NamedFieldReference(name, QuoteStyle.NONE);
    }

    public boolean matches(FieldReference other) {
        return other != null && Checks.equalsIgnoreCase(toString(), other.toString());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return builder.toString();
    }
}
