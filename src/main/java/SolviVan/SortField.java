/*
 * One ORDER BY field and its direction, kept unchanged after construction and written back out as
 * JQL text by appendTo, which toString also uses.
 */
package SolviVan;

/**
 * One field of a JQL ORDER BY with its direction, such as created DESC.
 */
public class SortField {
    private final FieldReference field;
    private final SortDirection direction;

    public SortField(FieldReference field, SortDirection direction) {
        this.field = field;
        this.direction = direction;
    }

    public FieldReference getField() {
        return field;
    }

    public SortDirection getDirection() {
        return direction;
    }

    public void appendTo(StringBuilder builder) {
        field.appendTo(builder);
        // Only ASC and DESC are written, so a field with NONE or UNKNOWN gives just the field
        // text, such as "created" rather than "created NONE".
        if (direction == SortDirection.ASC || direction == SortDirection.DESC) {
            builder.append(' ').append(direction.name());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return builder.toString();
    }
}
