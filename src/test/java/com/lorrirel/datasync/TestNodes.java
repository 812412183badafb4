/*
 * Builds DataSync nodes for tests from an anonymous DataSyncFactory. The factory returns a fresh
 * InMemoryDatabase and DefaultClock, the given processor (SyncTest passes null) and the given file
 * root, and it lists no sync transports. RecordingProcessor is a DataProcessor that logs every
 * record and payload it is offered into synchronized lists and answers each one with a state the
 * test can change.
 */
package com.lorrirel.datasync;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.clock.DefaultClock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.in_memory.InMemoryDatabase;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.repository.processing.PayloadComputation;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.operations.DataOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Nodes on an InMemoryDatabase, and a data processor that records what it is offered.
 */
public final class TestNodes {

    /**
     * Only static members; the class is never instantiated.
     */
    private TestNodes() {
    }

    public static DataSync create(final DataProcessor processor, final File fileRoot) {
        // The database and clock are created once per call and captured, so every factory call for
        // this node returns the same instances.
        final Database database = new InMemoryDatabase();
        final Clock clock = new DefaultClock();
        return DataSync.create(new DataSyncFactory() {
            public Clock clock() { return clock; }
            public Database database() { return database; }
            public DataProcessor dataProcessor() { return processor; }
            // With no transport names, the node gets no transport of its own; tests move messages
            // through a dispatcher passed to the actions instead.
            public Collection<String> syncTransportNames() { return Collections.emptyList(); }
            public Transport syncTransport(String name, DataOperations ops) { return null; }
            public File fileStorageRootDir() { return fileRoot; }
        });
    }

    /** Answers every record and payload with the state in `answer`, and lists what it got. */
    public static class RecordingProcessor implements DataProcessor {
        /**
         * volatile, so a new answer set by the test thread is seen by whatever thread calls the
         * callbacks.
         */
        public volatile DataProcessingState answer;
        /**
         * Synchronized so callbacks may append from any thread; iterating these lists still needs
         * a lock on the list itself.
         */
        public final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
        public final List<Payload> payloads = Collections.synchronizedList(new ArrayList<Payload>());

        public RecordingProcessor(DataProcessingState answer) {
            this.answer = answer;
        }

        public void onProcessingStart() { }
        public DataProcessingState onProcessRecord(Realm realm, Record record) { records.add(record); return answer; }
        public DataProcessingState onProcessPayload(Realm realm, Record record, Payload payload) { payloads.add(payload); return answer; }
        public void onProcessingEnd() { }
        public PayloadComputation onComputeLowerQualityPayload(Realm realm, Record record, Payload basePayload, Quality desiredQuality) { return null; }
    }
}
