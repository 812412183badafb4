/*
 * Keeps one named counter as an entry in a map and a lock that are both handed in by the in-memory
 * database, so counters share the database's monitor.
 */
package com.lorrirel.datasync.database.in_memory;

import com.lorrirel.datasync.database.Counter;

import java.util.Map;

public class InMemoryCounter implements Counter {

    private final Object mAccessMonitor;
    private final Map<String, Long> mCounters;
    private final String mName;

    public InMemoryCounter(Object accessMonitor, Map<String, Long> counters, String name) {
        mAccessMonitor = accessMonitor;
        mCounters = counters;
        mName = name;
    }

    @Override
    public long increment() {
        long next;
        synchronized (mAccessMonitor) {
            // Calling get() here re-enters the same monitor, which Java allows; holding it across
            // the read and the put keeps two increments from returning the same value, and an
            // unknown name starts at 0 so the first increment returns 1.
            next = get() + 1;
            mCounters.put(mName, next);
        }
        return next;
    }

    @Override
    public long get() {
        synchronized (mAccessMonitor) {
            Long last = mCounters.get(mName);
            return last != null ? last : 0;
        }
    }

}
