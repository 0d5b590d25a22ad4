package SolviVan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows ordered by their keys with the fetcher's comparator, sorted on the first read. It is made
 * only on the disk-buffering path, after ConnectionStringParser.checkFeature, which refuses that
 * feature; so spilling pages to the fetcher's store is not written and the rows stay in memory.
 */
public class PagedRowSet implements RowIterable<Row, Entry> {
    private final Fetcher source;
    private final List<Row> keyList = new ArrayList<Row>();
    private final List<Entry> valueList = new ArrayList<Entry>();
    private boolean sorted;

    /**
     * count: the number of rows when known, 0 or less when not.
     */
    public PagedRowSet(RowCursor cursor, Fetcher source, int count) {
        this.source = source;
    }

    @Override
    public Entry get(Object key) throws Exception {
        throw Errors.wrap(new SqlError("Paged ordering: random access by key is not supported."));
    }

    @Override
    public Object put(Object key, Object value) throws Exception {
        if (sorted) {
            throw Errors.wrap(new SqlError("Paged ordering: put after values is not supported."));
        }
        keyList.add((Row)key);
        valueList.add((Entry)value);
        return null;
    }

    @Override
    public Collection<Entry> values() {
        sort();
        return valueList;
    }

    @Override
    public Collection<Row> keys() {
        sort();
        return keyList;
    }

    @Override
    public boolean isEmpty() {
        return keyList.isEmpty();
    }

    @Override
    public void clear() {
        keyList.clear();
        valueList.clear();
        sorted = false;
    }

    /**
     * A stable sort of the keys, each value moving with its key.
     */
    private void sort() {
        if (sorted) {
            return;
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < keyList.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> source.getComparator().compare(keyList.get(a), keyList.get(b)));
        List<Row> keys = new ArrayList<Row>();
        List<Entry> values = new ArrayList<Entry>();
        for (int i : order) {
            keys.add(keyList.get(i));
            values.add(valueList.get(i));
        }
        keyList.clear();
        keyList.addAll(keys);
        valueList.clear();
        valueList.addAll(values);
        sorted = true;
    }
}
