/*
 * Pairs a record with its processing state in an immutable holder, and RecordFilter reads both
 * parts. unprocessed builds one in the UNPROCESSED state.
 */
package com.lorrirel.datasync.database;

import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Record;

/**
 * A stored record with its processing state. setProcessingState returns a new instance.
 */
public class DatabaseRecord {
    private final Record mRecord;
    private final DataProcessingState mProcessingState;

    public DatabaseRecord(Record record, DataProcessingState processingState) {
        mRecord = record;
        mProcessingState = processingState;
    }

    public static DatabaseRecord unprocessed(Record record) {
        return new DatabaseRecord(record, DataProcessingState.UNPROCESSED);
    }

    public Record getRecord() {
        return mRecord;
    }

    public DataProcessingState getProcessingState() {
        return mProcessingState;
    }

    /**
     * Returns a copy that shares the same record while the receiver keeps its old state, so
     * callers must keep the returned instance.
     */
    public DatabaseRecord setProcessingState(DataProcessingState processingState) {
        return new DatabaseRecord(mRecord, processingState);
    }
}
