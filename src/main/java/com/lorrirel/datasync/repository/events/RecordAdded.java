/*
 * Immutable event carrying the repository and the record stored in it; it is built only through
 * with, and its getters return exactly what was passed in.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.repository.ReadableRepository;
import com.lorrirel.datasync.repository.record.Record;

/**
 * A record was stored.
 */
public class RecordAdded extends RepositoryEvent {
    private final Record mRecord;

    private RecordAdded(ReadableRepository repository, Record record) {
        super(repository);
        mRecord = record;
    }

    public static RecordAdded with(ReadableRepository repository, Record record) {
        return new RecordAdded(repository, record);
    }

    public Record getRecord() {
        return mRecord;
    }
}
