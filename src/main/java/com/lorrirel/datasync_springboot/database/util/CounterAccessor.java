/*
 * Exposes one named entry of a shared Counters object through the Counter interface. Every read
 * and increment runs while holding the monitor given at construction, so calls from several
 * threads are serialized against each other.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync.database.Counter;

/**
 * One named counter of Counters, accessed under the database's monitor.
 */
public class CounterAccessor implements Counter {

	private final Object mAccessMonitor;
	private final Counters mCounters;
	private final String mName;

	public CounterAccessor(Object accessMonitor, Counters counters, String name) {
		mAccessMonitor = accessMonitor;
		mCounters = counters;
		mName = name;
	}

	@Override
	public long increment() {
		synchronized (mAccessMonitor) {
			return mCounters.increment(mName);
		}
	}

	@Override
	public long get() {
		synchronized (mAccessMonitor) {
			return mCounters.get(mName);
		}
	}
}
