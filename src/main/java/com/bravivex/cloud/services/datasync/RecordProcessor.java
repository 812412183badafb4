/*
 * Implements the data-sync processing callbacks by logging each call's name and doing no other
 * work. Every record and payload is reported as UNPROCESSED, and no lower-quality payload
 * computation is offered. The start and end callbacks only log, so no state is kept between calls.
 */
package com.bravivex.cloud.services.datasync;

import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.processing.PayloadComputation;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync_springboot.DataSyncProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RecordProcessor implements DataSyncProcessor {

    /**
     * The logger is named after the runtime class, so a subclass would log under its own name.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void onProcessingStart() {
        log.info("onProcessingStart");
    }

    @Override
    public DataProcessingState onProcessRecord(Realm realm, Record record) {
        log.info("onProcessRecord");
        // Returned for every record regardless of realm or content.
        return DataProcessingState.UNPROCESSED;
    }

    @Override
    public DataProcessingState onProcessPayload(Realm realm, Record record, Payload payload) {
        log.info("onProcessPayload");
        return DataProcessingState.UNPROCESSED;
    }

    @Override
    public void onProcessingEnd() {
        log.info("onProcessingEnd");
    }

    @Override
    public PayloadComputation onComputeLowerQualityPayload(Realm realm, Record record, Payload basePayload, Quality desiredQuality) {
        log.info("onComputeLowerQualityPayload");
        // No computation is provided, so a caller gets null for every requested quality.
        return null;
    }
}
