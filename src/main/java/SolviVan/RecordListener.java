package SolviVan;

/**
 * Receives the rows a JSON reader (JsonReader and its other names) reads from a response: for each
 * element under a repeat path, the reader fills the current record of the statement context and
 * calls onRecord with the context. Its other names are interfaces that extend it; each declares
 * the method its classes implement and gives onRecord as a default that calls it.
 */
public interface RecordListener {
    void onRecord(Environment context) throws DriverException;
}
