package SolviVan;

import java.util.HashSet;
import java.util.Set;

/**
 * The state an aggregate keeps over the rows of one group: the distinct values seen so far.
 */
public class Accumulator {
    private final Set<Object> values = new HashSet<Object>();

    /**
     * Adds a normalised value; false when it was seen before.
     */
    public boolean add(Object value) {
        return values.add(value);
    }

    public int getCount() {
        return values.size();
    }
}
