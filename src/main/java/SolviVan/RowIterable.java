/*
 * A key/value store contract whose get and put may throw checked exceptions, exposing its values
 * and keys as collections.
 */
package SolviVan;

import java.util.Collection;

/**
 * Key/value pairs read back as collections.
 */
public interface RowIterable<K, V> {
    V get(Object key) throws Exception;

    Object put(Object key, Object value) throws Exception;

    Collection<V> values();

    Collection<K> keys();

    boolean isEmpty();

    void clear();
}
