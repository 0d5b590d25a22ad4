package SolviVan;

/**
 * One column of a foreign key: the key column of the referenced (primary) table and the column
 * of the referencing (foreign) table, with its position in the key. KeyInfo is the same concept
 * under the name AbstractDatabaseMetadata uses.
 */
public class ForeignKeyMetadata {
    private final ColumnInfo primaryColumn;
    private final ColumnInfo foreignColumn;
    private final int sequence;

    public ForeignKeyMetadata(ColumnInfo primaryColumn, ColumnInfo foreignColumn, int sequence) {
        this.primaryColumn = primaryColumn;
        this.foreignColumn = foreignColumn;
        this.sequence = sequence;
    }

    public ColumnInfo getPrimaryColumn() {
        return primaryColumn;
    }

    public ColumnInfo getForeignColumn() {
        return foreignColumn;
    }

    public int getSequence() {
        return sequence;
    }
}
