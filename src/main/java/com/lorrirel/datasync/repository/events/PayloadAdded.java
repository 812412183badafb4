/*
 * Event for a stored payload, carrying the repository, the payload and its record. Listeners must
 * allow for a null record when only the record id came with the payload. Fields are final and set
 * once through with.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.repository.ReadableRepository;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;

/**
 * A payload was stored. The record is null when only its id came with the payload.
 */
public class PayloadAdded extends RepositoryEvent {
    private final Record mRecord;
    private final Payload mPayload;

    private PayloadAdded(ReadableRepository repository, Record record, Payload payload) {
        super(repository);
        mRecord = record;
        mPayload = payload;
    }

    public static PayloadAdded with(ReadableRepository repository, Record record, Payload payload) {
        return new PayloadAdded(repository, record, payload);
    }

    public Record getRecord() {
        return mRecord;
    }

    public Payload getPayload() {
        return mPayload;
    }
}
