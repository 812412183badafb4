/*
 * Pairs a payload with its processing state in an immutable holder. Both fields are final, so
 * changing the state means keeping the instance that setProcessingState returns.
 */
package com.lorrirel.datasync.database;

import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.payload.Payload;

/**
 * A stored payload with its processing state. setProcessingState returns a new instance.
 */
public class DatabasePayload {
    private final Payload mPayload;
    private final DataProcessingState mProcessingState;

    public DatabasePayload(Payload payload, DataProcessingState processingState) {
        mPayload = payload;
        mProcessingState = processingState;
    }

    public static DatabasePayload unprocessed(Payload payload) {
        return new DatabasePayload(payload, DataProcessingState.UNPROCESSED);
    }

    public Payload getPayload() {
        return mPayload;
    }

    public DataProcessingState getProcessingState() {
        return mProcessingState;
    }

    /**
     * The copy shares the same payload reference and the receiver keeps its old state, so a caller
     * that discards the result loses the change.
     */
    public DatabasePayload setProcessingState(DataProcessingState processingState) {
        return new DatabasePayload(mPayload, processingState);
    }
}
