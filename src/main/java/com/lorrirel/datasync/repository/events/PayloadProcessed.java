/*
 * Immutable event pairing a repository with a record and one of its payloads, raised after the
 * data processor reported that payload PROCESSED; it is built only through the static factory
 * with.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.repository.ReadableRepository;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;

/**
 * The data processor reported a payload PROCESSED.
 */
public class PayloadProcessed extends RepositoryEvent {
    private final Record mRecord;
    private final Payload mPayload;

    private PayloadProcessed(ReadableRepository repository, Record record, Payload payload) {
        super(repository);
        mRecord = record;
        mPayload = payload;
    }

    public static PayloadProcessed with(ReadableRepository repository, Record record, Payload payload) {
        return new PayloadProcessed(repository, record, payload);
    }

    public Record getRecord() {
        return mRecord;
    }

    public Payload getPayload() {
        return mPayload;
    }
}
