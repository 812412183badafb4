/*
 * Wraps an immutable string map as metadata where every change returns a new Metadata, or the same
 * instance when the underlying map comes back unchanged. The factories send empty maps to one
 * shared empty instance, so emptiness can be tested by identity. The mutators compare the map
 * returned by ImmutableMap with the current one by reference to decide whether a new wrapper is
 * needed.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.util.ImmutableMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Metadata
 * an immutable set of key/values
 */
public class Metadata implements Iterable<Map.Entry<String, String>> {

    /**
     * Shared empty instance that create hands out for any empty map; with() builds on it through
     * put.
     */
    private static final Metadata NONE = new Metadata(ImmutableMap.<String, String>empty());
    private final ImmutableMap<String, String> mValues;

    private Metadata(ImmutableMap<String, String> values) {
        mValues = values;
    }

    public static Metadata none() {
        return NONE;
    }

    public static Metadata with(String key, String value) {
        return NONE.put(key, value);
    }

    public static Metadata create(ImmutableMap<String, String> values) {
        // Every empty map collapses to NONE, which is what lets isEmpty short-circuit on identity.
        return values.isEmpty() ? NONE : new Metadata(values);
    }

    public static Metadata create(Map<String, String> values) {
        final ImmutableMap<String, String> immutableValues = ImmutableMap.create(values);
        return create(immutableValues);
    }

    public Metadata put(String key, String value) {
        final ImmutableMap<String, String> newValues = mValues.put(key, value);
        // When ImmutableMap hands back the same map instance nothing changed, so returning this
        // avoids building a new wrapper.
        if (mValues == newValues)
            return this;
        return create(newValues);
    }

    public Metadata putAll(Metadata values) {
        if (values.isEmpty())
            return this;
        // Both values are immutable, so the other instance can be returned as is instead of
        // merging it into an empty map.
        if (isEmpty())
            return values;
        final ImmutableMap<String, String> newValues = mValues.putAll(values.mValues);
        if (mValues == newValues)
            return this;
        return create(newValues);
    }

    public Metadata putAll(ImmutableMap<String, String> values) {
        final ImmutableMap<String, String> newValues = mValues.putAll(values);
        if (mValues == newValues)
            return this;
        return create(newValues);
    }

    public Metadata putAll(Map<String, String> values) {
        return putAll(ImmutableMap.create(values));
    }

    public Metadata remove(String key) {
        // Removal is expressed as a put with a null value, so it follows put's path, including
        // returning this when the map comes back unchanged.
        return put(key, null);
    }

    public Metadata removeAll(Collection<String> keys) {
        final ImmutableMap<String, String> newValues = mValues.removeAll(keys);
        if (mValues == newValues)
            return this;
        return create(newValues);
    }

    public boolean isEmpty() {
        return this == NONE || mValues.isEmpty();
    }

    public String get(String key) {
        return mValues.get(key);
    }

    public Set<String> getKeys() {
        return mValues.getKeys();
    }

    public Collection<String> getValues() {
        return mValues.getValues();
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return mValues.getEntries();
    }

    public Map<String, String> getMap() {
        return mValues.getMap();
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return mValues.iterator();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // Metadata, even with the same entries.
        if (o == null || getClass() != o.getClass()) return false;

        Metadata entries = (Metadata) o;

        return mValues.equals(entries.mValues);

    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

}
