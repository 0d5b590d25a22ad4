package SolviVan;

/**
 * A column of a table paired with the value a project schema binds it to (for example ProjectKey
 * and the schema's project key).
 */
public class ResolvedField {
    public final ColumnInfo column;
    public final String value;

    public ResolvedField(ColumnInfo column, String value) {
        this.column = column;
        this.value = value;
    }
}
