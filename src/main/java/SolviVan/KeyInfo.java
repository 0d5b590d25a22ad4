package SolviVan;

/**
 * A foreign key column (ForeignKeyMetadata) under the name AbstractDatabaseMetadata uses.
 */
public class KeyInfo extends ForeignKeyMetadata {
    public KeyInfo(ColumnInfo primaryColumn, ColumnInfo foreignColumn, int sequence) {
        super(primaryColumn, foreignColumn, sequence);
    }
}
