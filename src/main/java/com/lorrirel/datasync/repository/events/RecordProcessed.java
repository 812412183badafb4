/*
 * Immutable event carrying the repository and the record the data processor reported PROCESSED; it
 * holds no payload, since payload-level processing goes through PayloadProcessed.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.repository.ReadableRepository;
import com.lorrirel.datasync.repository.record.Record;

/**
 * The data processor reported a record PROCESSED.
 */
public class RecordProcessed extends RepositoryEvent {
    private final Record mRecord;

    private RecordProcessed(ReadableRepository repository, Record record) {
        super(repository);
        mRecord = record;
    }

    public static RecordProcessed with(ReadableRepository repository, Record record) {
        return new RecordProcessed(repository, record);
    }

    public Record getRecord() {
        return mRecord;
    }
}
