package SolviVan;

/**
 * A table as MetadataSource lists it; TableInfo (its name and attributes) is the same concept.
 */
public interface TableMetadata {
}
