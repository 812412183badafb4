/*
 * Pairs a record id with its payloads, optionally carrying the full Record too; nothing is changed
 * in place, as addPayload returns a new instance sharing the id and record.
 */
package com.lorrirel.datasync.repository.record;

import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;

public class RecordWithPayloads {
    private final RecordId mRecordId;
    private final Record mRecord;
    private final PayloadsByQuality mPayloads;

    /* private ctor */ private RecordWithPayloads(RecordId recordId, Record record, PayloadsByQuality payloads) {
        mRecordId = recordId;
        mRecord = record;
        mPayloads = payloads;
    }

    /* only the record id is known, getRecord() returns null */
    public static RecordWithPayloads withRecordId(RecordId recordId, PayloadsByQuality payloads) {
        return new RecordWithPayloads(recordId, null, payloads);
    }

    /**
     * Takes the id from the record, so getRecordId and getRecord().getId() always agree here; the
     * record must be non-null.
     */
    public static RecordWithPayloads withRecord(Record record, PayloadsByQuality payloads) {
        return new RecordWithPayloads(record.getId(), record, payloads);
    }


    public RecordId getRecordId() {
        return mRecordId;
    }

    public Record getRecord() {
        return mRecord;
    }

    public PayloadsByQuality getPayloads() {
        return mPayloads;
    }

    public RecordWithPayloads addPayload(Payload payload) {
        // Through PayloadsByQuality.add, a payload of an existing quality replaces the old one.
        return new RecordWithPayloads(mRecordId, mRecord, mPayloads.add(payload));
    }
}
