/*
 * Stands between the processing code and a swappable DataProcessor, forwarding each callback to
 * whichever processor is set when the call arrives. With none set, start and end do nothing,
 * record and payload calls report UNPROCESSED, and lower-quality computation returns null.
 */
package com.lorrirel.datasync.repository.processing;

import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.Quality;

/**
 * Forwards to the processor it holds, which can be swapped at any time. Without one, nothing gets
 * processed.
 */
public class DataProcessorHolder implements DataProcessor {

    /**
     * Volatile, so a processor set on one thread is seen by threads making callbacks, without any
     * locking.
     */
    private volatile DataProcessor mDataProcessor;

    public DataProcessor getDataProcessor() {
        return mDataProcessor;
    }

    public void setDataProcessor(DataProcessor dataProcessor) {
        mDataProcessor = dataProcessor;
    }

    @Override
    public void onProcessingStart() {
        // Each method reads the field once into a local, so the null check and the call use the
        // same processor even if another thread swaps or clears it in between.
        DataProcessor dp = mDataProcessor;
        if (dp != null) dp.onProcessingStart();
    }

    @Override
    public DataProcessingState onProcessRecord(Realm realm, Record record) {
        DataProcessor dp = mDataProcessor;
        return dp != null ? dp.onProcessRecord(realm, record) : DataProcessingState.UNPROCESSED;
    }

    @Override
    public DataProcessingState onProcessPayload(Realm realm, Record record, Payload payload) {
        DataProcessor dp = mDataProcessor;
        return dp != null ? dp.onProcessPayload(realm, record, payload) : DataProcessingState.UNPROCESSED;
    }

    @Override
    public void onProcessingEnd() {
        DataProcessor dp = mDataProcessor;
        if (dp != null) dp.onProcessingEnd();
    }

    @Override
    public PayloadComputation onComputeLowerQualityPayload(Realm realm, Record record, Payload basePayload, Quality desiredQuality) {
        DataProcessor dp = mDataProcessor;
        return dp != null ? dp.onComputeLowerQualityPayload(realm, record, basePayload, desiredQuality) : null;
    }
}
