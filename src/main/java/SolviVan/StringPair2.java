/*
 * Holds two mutable strings as public fields and has no behaviour of its own.
 */
package SolviVan;

public class StringPair2 {
    public String first;
    public String second;
}
