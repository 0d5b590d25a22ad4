package SolviVan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The row set for rows that come in the order wanted (BufferSettings.isSequential): they are kept
 * in the order they are put, so the executor is not needed to compare them.
 */
class SequentialRowSet<K, V> implements RowIterable<K, V> {
    private final List<K> keyList = new ArrayList<K>();
    private final List<V> valueList = new ArrayList<V>();

    SequentialRowSet(Executor executor) {
    }

    @Override
    public V get(Object key) throws Exception {
        throw Errors.wrap(new SqlError("Sequential ordering: random access by key is not supported."));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object put(Object key, Object value) throws Exception {
        keyList.add((K)key);
        valueList.add((V)value);
        return null;
    }

    @Override
    public Collection<V> values() {
        return valueList;
    }

    @Override
    public Collection<K> keys() {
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
    }
}
