package SolviVan;

/**
 * A column as MetadataSource lists it; ColumnEntry (the column and a value) is the same concept
 * under the name AbstractDatabaseMetadata uses.
 */
public interface ColumnMetadata {
}
