package SolviVan;

/**
 * Represents a generic record with two values.
 */
public class TwoValueRecord extends RecordBase {
    public TwoValueRecord(Object outerVal, Object innerVal) {
        // Values are passed to the base in outer, inner order.
        super(outerVal, innerVal);
        setArity(3);
    }
}
