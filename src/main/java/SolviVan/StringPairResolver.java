/*
 * Resolves a reference string with a MIME type to another string.
 */
package SolviVan;

public interface StringPairResolver {

    String resolve(String referenceString, String mimeType);
}
