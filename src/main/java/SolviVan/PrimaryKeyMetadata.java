package SolviVan;

/**
 * A primary key column as MetadataSource lists it; the metadata readers give the key columns
 * themselves (ColumnInfo).
 */
public interface PrimaryKeyMetadata {
}
