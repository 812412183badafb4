/*
 * Keeps payloads keyed by quality with copy-on-write: every add copies the current map into a new
 * HashMap, applies the puts and wraps the result read-only, leaving the original untouched. All
 * instances start from the shared empty NONE.
 */
package com.lorrirel.datasync.repository.record.payload;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Immutable set of payloads, at most one per quality.
 */
public class PayloadsByQuality implements Iterable<Payload> {
    private static final PayloadsByQuality NONE = new PayloadsByQuality(Collections.<Quality, Payload>emptyMap());

    /** underlying map: one payload per quality */
    private final Map<Quality, Payload> mPayloads;

    private PayloadsByQuality(Map<Quality, Payload> payloads) {
        mPayloads = payloads;
    }

    public static PayloadsByQuality none() {
        return NONE;
    }

    public static PayloadsByQuality one(Payload payload) {
        return NONE.add(payload);
    }

    public PayloadsByQuality add(Payload payload) {
        // replaces an existing payload of the same quality
        Map<Quality, Payload> payloads = new HashMap<Quality, Payload>(this.mPayloads);
        payloads.put(payload.getQuality(), payload);
        return new PayloadsByQuality(Collections.unmodifiableMap(payloads));
    }

    public PayloadsByQuality add(Collection<Payload> payloads) {
        // An empty collection returns this without copying; otherwise later entries win, so of two
        // payloads with the same quality only the second stays.
        if (payloads.size()==0) {
            return this;
        }
        Map<Quality, Payload> currentPayloads = new HashMap<Quality, Payload>(this.mPayloads);
        for (Payload p : payloads) {
            currentPayloads.put(p.getQuality(), p);
        }
        return new PayloadsByQuality(Collections.unmodifiableMap(currentPayloads));
    }

    public boolean isEmpty() {
        // Comparing with NONE first skips the map call for the shared empty instance.
        return this == NONE || mPayloads.isEmpty();
    }

    public Collection<Payload> getAll() {
        // A read-only view whose order follows HashMap hashing, not the order payloads were added.
        return mPayloads.values();
    }

    public Payload get(Quality quality) {
        // Returns null when no payload has that quality.
        return mPayloads.get(quality);
    }

    @Override
    public Iterator<Payload> iterator() {
        return mPayloads.values().iterator();
    }
}
