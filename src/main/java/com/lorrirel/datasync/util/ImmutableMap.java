package com.lorrirel.datasync.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Immutable map. Every change returns a new instance, or this same instance when nothing
 * changed, so callers can spot a no-op by comparing references.
 */
public class ImmutableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Shared empty instance. create(), put and removeAll return it whenever the result is empty.
     */
    private static final ImmutableMap<Object, Object> EMPTY =
            new ImmutableMap<Object, Object>(Collections.emptyMap());

    /** unmodifiable backing map, never holding null values */
    private final Map<K, V> mValues;

    private ImmutableMap(Map<K, V> values) {
        mValues = values;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> ImmutableMap<K, V> empty() {
        return (ImmutableMap<K, V>) EMPTY;
    }

    /**
     * Copies the given map. Entries with a null value are left out, since a null value means
     * "absent" in this class.
     */
    public static <K, V> ImmutableMap<K, V> create(Map<K, V> values) {
        if (values == null || values.isEmpty())
            return empty();
        final Map<K, V> copy = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : values.entrySet()) {
            if (entry.getValue() != null)
                copy.put(entry.getKey(), entry.getValue());
        }
        return wrap(copy);
    }

    private static <K, V> ImmutableMap<K, V> wrap(Map<K, V> values) {
        if (values.isEmpty())
            return empty();
        return new ImmutableMap<K, V>(Collections.unmodifiableMap(values));
    }

    /**
     * A null value removes the key. Returns this when the value is already there, or when an
     * absent key is removed.
     */
    public ImmutableMap<K, V> put(K key, V value) {
        final V current = mValues.get(key);
        if (value == null ? !mValues.containsKey(key) : value.equals(current))
            return this;
        final Map<K, V> copy = new LinkedHashMap<K, V>(mValues);
        if (value == null)
            copy.remove(key);
        else
            copy.put(key, value);
        return wrap(copy);
    }

    /**
     * Entries of values replace those of this map. Returns this when every entry is already
     * present with an equal value.
     */
    public ImmutableMap<K, V> putAll(ImmutableMap<K, V> values) {
        if (values == null || values.isEmpty())
            return this;
        final Map<K, V> copy = new LinkedHashMap<K, V>(mValues);
        copy.putAll(values.mValues);
        if (copy.equals(mValues))
            return this;
        return wrap(copy);
    }

    /**
     * Returns this when none of the keys is present.
     */
    public ImmutableMap<K, V> removeAll(Collection<K> keys) {
        if (keys == null || keys.isEmpty() || mValues.isEmpty())
            return this;
        final Map<K, V> copy = new LinkedHashMap<K, V>(mValues);
        if (!copy.keySet().removeAll(keys))
            return this;
        return wrap(copy);
    }

    public boolean isEmpty() {
        return mValues.isEmpty();
    }

    public V get(K key) {
        return mValues.get(key);
    }

    public Set<K> getKeys() {
        return mValues.keySet();
    }

    public Collection<V> getValues() {
        return mValues.values();
    }

    public Set<Map.Entry<K, V>> getEntries() {
        return mValues.entrySet();
    }

    public Map<K, V> getMap() {
        return mValues;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return mValues.entrySet().iterator();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImmutableMap<?, ?> that = (ImmutableMap<?, ?>) o;

        return mValues.equals(that.mValues);
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
