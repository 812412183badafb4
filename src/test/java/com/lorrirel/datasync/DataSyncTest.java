/*
 * Exercises a DataSync node built by TestNodes in a temporary folder. The tests cover storing a
 * record with two payloads, finding it again, the knowledge kept about it, the events announced
 * and the processor calls. They also cover replaying unprocessed records and all records, and
 * clearing the realm. addRecord writes one record in one realm and channel with a LOW string
 * payload and a HIGH binary payload, so each record offers two payloads to a processor.
 */
package com.lorrirel.datasync;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.events.PayloadAdded;
import com.lorrirel.datasync.repository.events.PayloadProcessed;
import com.lorrirel.datasync.repository.events.RecordAdded;
import com.lorrirel.datasync.repository.events.RecordProcessed;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataSyncTest {
    /**
     * One realm serves every test; each test builds a new node in a new temporary folder, so no
     * records carry over between tests.
     */
    private static final Realm REALM = Realm.withName("ships/1");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void addRecord(DataSync node, String text) {
        // The timestamp 42 and the metadata k=v are read back and checked after the find.
        node.write(REALM).newRecord(CollectionUtils.asSet(Channel.withName("position")), 42L, Metadata.with("k", "v"),
                PayloadsByQuality.one(Payload.string(Quality.LOW, text, null))
                        .add(Payload.binary(Quality.HIGH, new byte[]{1, 2}, null)),
                FileStorageOption.COPY);
    }

    @Test
    public void newRecordIsStoredFoundProcessedAndAnnounced() throws Exception {
        TestNodes.RecordingProcessor processor = new TestNodes.RecordingProcessor(DataProcessingState.PROCESSED);
        DataSync node = TestNodes.create(processor, tmp.getRoot());
        BlockingQueue<Event> events = new LinkedBlockingQueue<>();
        // The subscriber queues events so that the test can wait for each one with a timeout.
        node.events().subscribe(events::add);

        addRecord(node, "hello");

        RecordFilterResult found = node.read(REALM).findRecords(RecordFilter.acceptAll(), null);
        assertEquals(1, found.getRecords().size());
        RecordWithPayloads rwps = found.getRecords().iterator().next();
        Record record = rwps.getRecord();
        // A node's first record gets sequence number 1 under the node's own peer id.
        assertEquals(new RecordId(node.getMyPeerId(), 1), record.getId());
        assertEquals(42L, record.getTimestamp());
        assertEquals("v", record.getMeta().get("k"));
        assertEquals("hello", rwps.getPayloads().get(Quality.LOW).asStringPayload().getData());
        assertArrayEquals(new byte[]{1, 2}, rwps.getPayloads().get(Quality.HIGH).asBinaryPayload().getData());
        // Knowledge holds the record at HIGH quality for the whole realm and at LOW quality for
        // its channel.
        assertTrue(node.read(REALM).getRecordKnowledge().contains(record.getId(), Quality.HIGH));
        assertTrue(node.read(REALM).getRecordKnowledge(Channel.withName("position")).contains(record.getId(), Quality.LOW));

        assertEquals(1, processor.records.size());
        assertEquals(2, processor.payloads.size());
        List<Class<?>> kinds = new ArrayList<>();
        // Six events are awaited: added and processed events for the one record and for each of
        // its two payloads. Each poll waits up to five seconds, and a missing event gives null,
        // which fails at getClass. Only counts per kind are compared, so the order of events
        // doesn't matter.
        for (int i = 0; i < 6; i++) {
            kinds.add(events.poll(5, TimeUnit.SECONDS).getClass());
        }
        assertEquals(1, kinds.stream().filter(RecordAdded.class::equals).count());
        assertEquals(2, kinds.stream().filter(PayloadAdded.class::equals).count());
        assertEquals(1, kinds.stream().filter(RecordProcessed.class::equals).count());
        assertEquals(2, kinds.stream().filter(PayloadProcessed.class::equals).count());
        // Flagged processed: nothing is left for a filter on unprocessed data.
        RecordFilter unprocessed = RecordFilter.builder().setProcessingState(DataProcessingState.UNPROCESSED).build();
        assertTrue(node.read(REALM).findRecords(unprocessed, null).getRecords().isEmpty());
    }

    @Test
    public void replayOffersUnprocessedRecordsOnceAndAllRecordsAlways() {
        // The processor first answers UNPROCESSED, so the record stays unprocessed and none of its
        // payloads is offered.
        TestNodes.RecordingProcessor processor = new TestNodes.RecordingProcessor(DataProcessingState.UNPROCESSED);
        DataSync node = TestNodes.create(processor, tmp.getRoot());
        addRecord(node, "a");
        assertEquals(1, processor.records.size());
        assertTrue(processor.payloads.isEmpty());

        processor.answer = DataProcessingState.PROCESSED;
        // Now the processor answers PROCESSED, so replay offers the record again and then its two
        // payloads: records go from 1 to 2 and payloads from 0 to 2.
        node.replayUnprocessedRecords(REALM, null);
        assertEquals(2, processor.records.size());
        assertEquals(2, processor.payloads.size());

        // A second replay finds nothing unprocessed, so both counts stay at 2.
        node.replayUnprocessedRecords(REALM, null);
        assertEquals(2, processor.records.size());
        assertEquals(2, processor.payloads.size());

        // Replaying everything skips the processed record but offers its payloads again.
        node.replayAllRecords();
        assertEquals(2, processor.records.size());
        assertEquals(4, processor.payloads.size());
    }

    @Test
    public void clearEmptiesTheRepository() {
        DataSync node = TestNodes.create(null, tmp.getRoot());
        addRecord(node, "a");
        node.write(REALM).clear();
        assertTrue(node.read(REALM).findRecords(RecordFilter.acceptAll(), null).getRecords().isEmpty());
        // Clearing also empties record knowledge and removes this node from the knowing peers.
        assertTrue(node.read(REALM).getRecordKnowledge().isNone());
        assertFalse(node.read(REALM).getPeerKnowledge().getKnowingPeers().contains(node.getMyPeerId()));
    }
}
