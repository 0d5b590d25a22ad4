package SolviVan;

import java.util.Hashtable;

/**
 * A table known by its name and the table of its attributes.
 */
public interface TableInfo extends TableRef, TableMetadata {
    Hashtable<String, String> getAttributes();
}
