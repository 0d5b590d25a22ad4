/*
 * Holds a digest state object and a sixteen-slot int word array, both created fresh for each
 * instance.
 */
package SolviVan;

class DigestContext {
    public DigestState state = new DigestState();
    public int[] words = new int[16];
}
