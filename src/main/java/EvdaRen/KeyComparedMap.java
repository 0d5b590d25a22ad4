/*
 * A TreeMap of KeyedEntry objects, ordered first by entry key and then by record id through one
 * shared comparator instance.
 */
package EvdaRen;

import java.util.Comparator;
import java.util.TreeMap;

class KeyComparedMap extends TreeMap<KeyedEntry, KeyedEntry> {
    private static final KeyComparator keyComparator = new KeyComparator();

    public KeyComparedMap() {
        super(keyComparator);
    }

    public static class KeyComparator implements Comparator {
        public int compareEntries(KeyedEntry keyedEntry1, KeyedEntry keyedEntry2) {
            // A new entry compares as less than anything, itself included. So it never equals a
            // stored key, each put of a new entry adds a separate node, and a lookup with one
            // finds nothing.
            if (keyedEntry1.isNew() || keyedEntry2.isNew()) return -1;

            int compareResult = Comparison.compare(keyedEntry1.getKey(), keyedEntry2.getKey());
            if (compareResult != 0) return compareResult;

            // Entries with equal keys are told apart by record id, so distinct records sharing a
            // key both remain in the map.
            return Comparison.compare(keyedEntry1.getRecord().getId(), keyedEntry2.getRecord().getId());
        }

        @Override
        public int compare(Object value1, Object value2) {
            KeyedEntry keyedEntry1 = (KeyedEntry) value1;
            KeyedEntry keyedEntry2 = (KeyedEntry) value2;
            return compareEntries(keyedEntry1, keyedEntry2);
        }
    }
}
