package SolviVan;

/**
 * A column with a value for it (a payload or URL value of a request). Two entries are equal when
 * they name the same column (ignoring case) with the same value.
 */
public class ColumnEntry implements ColumnMetadata {
    public ColumnInfo column;
    public String value;

    public ColumnEntry(ColumnInfo column, String value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColumnEntry)) {
            return false;
        }
        ColumnEntry entry = (ColumnEntry)other;
        String name = column == null ? null : column.getName();
        String otherName = entry.column == null ? null : entry.column.getName();
        return (name == null ? otherName == null : name.equalsIgnoreCase(otherName))
                && (value == null ? entry.value == null : value.equals(entry.value));
    }

    @Override
    public int hashCode() {
        String name = column == null ? null : column.getName();
        return (name == null ? 0 : name.toLowerCase(java.util.Locale.ROOT).hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
