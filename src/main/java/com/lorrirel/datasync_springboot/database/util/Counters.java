/*
 * Keeps named long counters. On first use it loads every stored counter into a map, and it writes
 * each increment back. A missing counter reads as 0, and its first increment creates it. The map
 * is never reloaded, so rows changed in the table after loading are not seen.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync_springboot.database.entities.Counter;
import com.lorrirel.datasync_springboot.database.repos.CounterRepo;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Handle counters
 */
@Service
public class Counters {

	private final CounterRepo mRepo;
	private Map<String, Counter> mCounters;

	@Autowired
	public Counters(CounterRepo repo) {
		mRepo = repo;
	}

	private void ensureLoaded() {
		if (mCounters != null) {
			return;
		}
		Iterable<Counter> counters = mRepo.findAll();
		Map<String, Counter> map = new HashMap<>();
		for (Counter counter : counters) {
			map.put(counter.getName(), counter);
		}
		mCounters = map;
	}

	public long get(String name) {
		ensureLoaded();
		Counter counter = mCounters.get(name);
		return counter != null ? counter.getValue() : 0L;
	}

	public long increment(String name) {
		ensureLoaded();
		Counter counter = mCounters.get(name);
		if (counter == null) {
			counter = new Counter(name);
			mCounters.put(name, counter);
		}
		long next = counter.increment();
		// Saved right away so the stored row matches the cached counter.
		mRepo.save(counter);
		return next;
	}

}
