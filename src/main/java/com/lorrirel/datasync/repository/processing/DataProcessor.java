package com.lorrirel.datasync.repository.processing;

import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.Quality;

/**
 * Receives added and replayed records. A batch starts with onProcessingStart and ends with
 * onProcessingEnd. A record or payload reported PROCESSED is flagged so in the database and not
 * offered again; the payloads of a record are offered only once the record is processed.
 */
public interface DataProcessor {

    void onProcessingStart();

    DataProcessingState onProcessRecord(Realm realm, Record record);

    DataProcessingState onProcessPayload(Realm realm, Record record, Payload payload);

    void onProcessingEnd();

    /**
     * Returns null when the processor cannot compute the desired quality.
     */
    PayloadComputation onComputeLowerQualityPayload(Realm realm, Record record, Payload basePayload, Quality desiredQuality);
}
