/*
 * A codec error whose message always reports corrupt compressed data.
 */
package SolviVan;

public class CompressedDataException extends CodecException {

    public CompressedDataException() { super("Compressed data is corrupt"); }

}
