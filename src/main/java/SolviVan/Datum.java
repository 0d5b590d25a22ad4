package SolviVan;

/**
 * A value that carries its kind; a NULL datum stands for SQL NULL.
 */
public interface Datum {
    DataType getType();
}
