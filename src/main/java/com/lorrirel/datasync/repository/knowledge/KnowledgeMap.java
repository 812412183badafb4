package com.lorrirel.datasync.repository.knowledge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Knowledge held as an immutable map from keys to knowledge values, such as qualities to record
 * numbers or peers to what they know. Empty values are left out, so an empty map means no
 * knowledge. Set operations work key by key and return new instances.
 */
abstract class KnowledgeMap<K, V extends KnowledgeValue<V>, M extends KnowledgeMap<K, V, M>> implements KnowledgeValue<M> {

    private final Map<K, V> mEntries;

    KnowledgeMap(Map<K, V> entries) {
        mEntries = Collections.unmodifiableMap(entries);
    }

    /**
     * Returns the shared empty instance for an empty map.
     */
    abstract M create(Map<K, V> entries);

    @SuppressWarnings("unchecked")
    private M self() {
        return (M) this;
    }

    Set<K> keys() {
        return mEntries.keySet();
    }

    V value(K key) {
        return mEntries.get(key);
    }

    /**
     * Unions the value into the one held under the key. A null key or an empty value changes
     * nothing.
     */
    M put(K key, V value) {
        if (key == null || value == null || value.isEmpty()) {
            return self();
        }
        V old = mEntries.get(key);
        V merged = old != null ? old.union(value) : value;
        if (merged.equals(old)) {
            return self();
        }
        Map<K, V> entries = new HashMap<>(mEntries);
        entries.put(key, merged);
        return create(entries);
    }

    @Override
    public boolean isEmpty() {
        return mEntries.isEmpty();
    }

    @Override
    public M union(M other) {
        M res = self();
        for (Map.Entry<K, V> e : ((KnowledgeMap<K, V, M>) other).mEntries.entrySet()) {
            res = res.put(e.getKey(), e.getValue());
        }
        return res;
    }

    @Override
    public M intersection(M other) {
        Map<K, V> entries = new HashMap<>();
        for (Map.Entry<K, V> e : mEntries.entrySet()) {
            V otherValue = other.value(e.getKey());
            V value = otherValue != null ? e.getValue().intersection(otherValue) : null;
            if (value != null && !value.isEmpty()) {
                entries.put(e.getKey(), value);
            }
        }
        return create(entries);
    }

    @Override
    public M difference(M other) {
        Map<K, V> entries = new HashMap<>();
        for (Map.Entry<K, V> e : mEntries.entrySet()) {
            V otherValue = other.value(e.getKey());
            V value = otherValue != null ? e.getValue().difference(otherValue) : e.getValue();
            if (!value.isEmpty()) {
                entries.put(e.getKey(), value);
            }
        }
        return create(entries);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mEntries.equals(((KnowledgeMap<?, ?, ?>) o).mEntries);
    }

    @Override
    public int hashCode() {
        return mEntries.hashCode();
    }

    @Override
    public String toString() {
        return mEntries.toString();
    }
}
