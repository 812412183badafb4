/*
 * Checks how RecordFilter criteria select payloads from an InMemoryDatabase filled in setUp.
 * find() turns each result into a sorted, comma-joined string, so one assertEquals covers a whole
 * result set. The tests cover channel, quality, timestamp, restrict and exclude criteria, and the
 * id-only return of a record whose excluded payload is left out. They also cover processing-state
 * flags and a limit that counts payloads rather than records.
 */
package com.lorrirel.datasync.database;

import com.lorrirel.datasync.database.in_memory.InMemoryDatabase;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Records 1..3 with LOW and HIGH payloads: 1 on channel "a" at time 10, 2 on "b" at 20, 3 on
 * "a" and "b" at 30.
 */
public class RecordFilterTest {
    private static final Realm REALM = Realm.withName("r");
    /**
     * One random creator for all records, so id(n) rebuilds the id of record n.
     */
    private final PeerId mPeer = PeerId.random();
    private final Database mDatabase = new InMemoryDatabase();

    private RecordId id(long number) {
        return new RecordId(mPeer, number);
    }

    @Before
    public void setUp() {
        String[][] channels = {{"a"}, {"b"}, {"a", "b"}};
        for (int i = 0; i < 3; i++) {
            Set<Channel> cs = CollectionUtils.asSet();
            for (String c : channels[i]) cs.add(Channel.withName(c));
            Record record = Record.create(i + 1, mPeer, 0L, (i + 1) * 10L, cs, Metadata.none());
            // Each record is stored by its own call, with a LOW payload "l" and a HIGH payload
            // "h".
            mDatabase.storeRecords(REALM, Collections.singletonList(RecordWithPayloads.withRecord(record,
                    PayloadsByQuality.one(Payload.string(Quality.LOW, "l", null)).add(Payload.string(Quality.HIGH, "h", null)))));
        }
    }

    /** Found payloads written as number+quality letter, sorted. */
    private String find(RecordFilter.Builder filter) {
        Set<String> found = new TreeSet<>();
        for (RecordWithPayloads rwps : mDatabase.findRecords(REALM, filter.build(), null).getRecords()) {
            // Record 3's HIGH payload becomes "3H". The TreeSet sorts these as strings, which
            // matches numeric order only while record numbers stay single digits: "10L" would sort
            // before "1H".
            for (Payload p : rwps.getPayloads()) found.add(rwps.getRecordId().getRecordNumber() + p.getQuality().name().substring(0, 1));
        }
        // An empty result joins to "".
        return String.join(",", found);
    }

    @Test
    public void criteriaSelectPayloads() {
        assertEquals("1H,1L,2H,2L,3H,3L", find(RecordFilter.builder()));
        assertEquals("1H,1L,3H,3L", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("a")))));
        // An empty channel set matches nothing, unlike the unset builder on the line above it,
        // which accepts every channel.
        assertEquals("", find(RecordFilter.builder().setChannels(CollectionUtils.<Channel>asSet())));
        // No MEDIUM payloads are stored, so a MEDIUM bound splits LOW from HIGH without showing
        // whether the bound is inclusive.
        assertEquals("1H,2H,3H", find(RecordFilter.builder().setMinQuality(Quality.MEDIUM)));
        assertEquals("1L,2L,3L", find(RecordFilter.builder().setMaxQuality(Quality.MEDIUM)));
        // Both timestamp bounds include record 2 at time 20, so they are inclusive.
        assertEquals("2H,2L,3H,3L", find(RecordFilter.builder().setMinTimestamp(20L)));
        assertEquals("1H,1L,2H,2L", find(RecordFilter.builder().setMaxTimestamp(20L)));
        RecordKnowledge twoLow = RecordKnowledge.none().add(id(2), Quality.LOW);
        assertEquals("2L", find(RecordFilter.builder().setRestrict(twoLow)));
        // Exclude removes only payload 2L; record 2's HIGH payload is still found, unlike
        // restrict, which keeps only 2L.
        assertEquals("1H,1L,2H,3H,3L", find(RecordFilter.builder().setExclude(twoLow)));
    }

    @Test
    public void excludedRecordComesBackByIdOnly() {
        RecordFilter filter = RecordFilter.builder().setExclude(RecordKnowledge.none().add(id(2), Quality.LOW)).build();
        Collection<RecordWithPayloads> found = mDatabase.findRecords(REALM, filter, null).getRecords();
        // All three records come back; record 2 carries its id but a null record, and records 1
        // and 3 carry full records.
        assertEquals(3, found.size());
        for (RecordWithPayloads rwps : found) {
            assertEquals(rwps.getRecordId().getRecordNumber() == 2, rwps.getRecord() == null);
        }
    }

    @Test
    public void processingStateSelectsFlaggedPayloads() {
        // Record 1 is flagged and only its LOW payload is; the PROCESSED result "1L" shows that
        // the payload flag decides, since 1H is missing.
        mDatabase.flagRecordAsProcessed(REALM, id(1));
        mDatabase.flagPayloadAsProcessed(REALM, id(1), Quality.LOW);
        assertEquals("1L", find(RecordFilter.builder().setProcessingState(DataProcessingState.PROCESSED)));
        RecordFilter unprocessed = RecordFilter.builder().setProcessingState(DataProcessingState.UNPROCESSED).build();
        DatabaseRecord one = mDatabase.findRecord(REALM, id(1));
        // acceptsRecord looks at the record flag: record 1 is flagged and rejected by UNPROCESSED,
        // while record 2 was never flagged and passes.
        assertFalse(unprocessed.acceptsRecord(one));
        assertTrue(unprocessed.acceptsRecord(mDatabase.findRecord(REALM, id(2))));
    }

    @Test
    public void limitCountsPayloadsAndTellsWhetherMoreAreLeft() {
        // A limit of 3 yields 3 payloads although every record has 2, so at least one record comes
        // back with only part of its payloads.
        RecordFilterResult limited = mDatabase.findRecords(REALM, RecordFilter.acceptAll(), 3);
        int count = 0;
        for (RecordWithPayloads rwps : limited.getRecords()) count += rwps.getPayloads().getAll().size();
        assertEquals(3, count);
        assertTrue(limited.hasMore());
        // 6 is the total number of payloads, so none are left; a limit of 0 leaves all of them,
        // and hasMore is true.
        assertFalse(mDatabase.findRecords(REALM, RecordFilter.acceptAll(), 6).hasMore());
        assertTrue(mDatabase.findRecords(REALM, RecordFilter.acceptAll(), 0).hasMore());
    }
}
