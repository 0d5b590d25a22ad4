/*
 * A record pairing a key with a value, its type set to 4.
 */
package SolviVan;

public class ValuePair extends RecordBase {
    public ValuePair(Object key, Object value) {
        super(key, value);
        this.setType(4);
    }
}
