/*
 * Holds what a record search produced: the records in order, the accepted payloads keyed by record
 * id, the filter that was used and whether more results exist. Callers can read records and each
 * record's payloads directly, or call toRecordFilterResult to pair each record with its payloads
 * in the library's result type, keeping the record order and the hasMore flag.
 */
package com.lorrirel.datasync_springboot.database.util;

import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.database.SimpleRecordFilterResult;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What PayloadFinder found: the records in the order found, the accepted payloads of each, and
 * whether the limit left payloads out.
 */
public class InternalRecordFilterResult {

	private final RecordFilter mFilter;
	private final Map<RecordId, List<DatabasePayload>> mAcceptedPayloads;
	private final List<DatabaseRecord> mRecords;
	private final boolean mHasMore;

	public InternalRecordFilterResult(RecordFilter filter, Map<RecordId, List<DatabasePayload>> acceptedPayloads,
			List<DatabaseRecord> records, boolean hasMore) {
		mFilter = filter;
		mAcceptedPayloads = acceptedPayloads;
		mRecords = records;
		mHasMore = hasMore;
	}

	/**
	 * There are no records in this result, so the accept-all filter is never asked; converted, it
	 * gives an empty list with hasMore false.
	 */
	public static InternalRecordFilterResult empty() {
		return new InternalRecordFilterResult(RecordFilter.acceptAll(), Collections.<RecordId, List<DatabasePayload>>emptyMap(),
				Collections.<DatabaseRecord>emptyList(), false);
	}

	public Collection<DatabaseRecord> getRecords() {
		return mRecords;
	}

	public Collection<DatabasePayload> getPayloads(RecordId recordId) {
		List<DatabasePayload> payloads = mAcceptedPayloads.get(recordId);
		// A record with no accepted payloads gets an empty list rather than null, so the loop in
		// toRecordFilterResult needs no check.
		return payloads != null ? payloads : Collections.<DatabasePayload>emptyList();
	}

	/**
	 * A record comes back whole where the filter accepts it, otherwise by id, as InMemoryDatabase
	 * does.
	 */
	public RecordFilterResult toRecordFilterResult() {
		List<RecordWithPayloads> records = new ArrayList<>(mRecords.size());
		for (DatabaseRecord record : mRecords) {
			// Payloads are folded in one at a time, starting from none; add returns the collection
			// to keep, so its result is reassigned on each pass.
			PayloadsByQuality payloads = PayloadsByQuality.none();
			for (DatabasePayload payload : getPayloads(record.getRecord().getId())) {
				payloads = payloads.add(payload.getPayload());
			}
			// Payloads are attached in both branches, so a record the filter rejects still carries
			// its accepted payloads next to its id.
			records.add(mFilter.acceptsRecord(record) ? RecordWithPayloads.withRecord(record.getRecord(), payloads)
					: RecordWithPayloads.withRecordId(record.getRecord().getId(), payloads));
		}
		return new SimpleRecordFilterResult(records, mHasMore);
	}
}
