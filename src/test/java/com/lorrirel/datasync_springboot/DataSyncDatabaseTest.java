/*
 * Integration tests for DataSyncDatabase run inside the Spring context that ApplicationTest
 * provides, with the database injected. Each test instance uses its own random realm and creator
 * peer. setUp stores three records, and the filter assertions depend on their channels, timestamps
 * and payload qualities. The find helper turns a query result into a sorted string of record
 * number plus quality letter, so one equality check covers a whole result. The last test starts a
 * second application context to check what the database keeps across a restart.
 */
package com.lorrirel.datasync_springboot;

import com.bravivex.cloud.ApplicationTest;
import com.bravivex.cloud.BraviVexCloud;
import com.eclipsesource.json.Json;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync.util.DiscreteRangeSet;
import com.lorrirel.datasync_springboot.database.DataSyncDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataSyncDatabaseTest extends ApplicationTest {

    @Autowired
    private DataSyncDatabase database;

    /**
     * A fresh random realm per test instance keeps records from other tests or earlier runs out of
     * every query, so counts such as 3 records stay exact.
     */
    private final Realm mRealm = Realm.withName("test/" + UUID.randomUUID());
    /**
     * Every record stored through store shares this creator, so id(n) names the record stored with
     * number n.
     */
    private final PeerId mCreator = PeerId.random();

    private RecordId id(long number) {
        return new RecordId(mCreator, number);
    }

    /**
     * Builds a record with the given number and timestamp, a fixed 5 in the slot after the
     * creator, and metadata n set to the number. It then stores that record alone in the test
     * realm. With no channel names, the channel set is empty.
     */
    private void store(long number, long timestamp, PayloadsByQuality payloads, String... channels) {
        Set<Channel> cs = CollectionUtils.asSet();
        for (String c : channels) cs.add(Channel.withName(c));
        Record record = Record.create(number, mCreator, 5L, timestamp, cs, Metadata.with("n", "" + number));
        database.storeRecords(mRealm, Collections.singletonList(RecordWithPayloads.withRecord(record, payloads)));
    }

    private static PayloadsByQuality low(String text) {
        return PayloadsByQuality.one(Payload.string(Quality.LOW, text, null));
    }

    /** Found payloads written as number+quality letter, sorted. */
    private String find(RecordFilter filter, Integer limit) {
        // The TreeSet sorts entries as strings and drops repeats, so record 2 with LOW and HIGH
        // payloads always reads 2H,2L whatever order the database returns.
        Set<String> found = new TreeSet<>();
        for (RecordWithPayloads rwps : database.findRecords(mRealm, filter, limit).getRecords()) {
            for (Payload p : rwps.getPayloads()) found.add(rwps.getRecordId().getRecordNumber() + p.getQuality().name().substring(0, 1));
        }
        return String.join(",", found);
    }

    @Before
    public void setUp() {
        // Fixture: record 1 at time 10 on channel a with LOW; record 2 at time 20 on b with LOW
        // and HIGH; record 3 at time 30 on a and b with LOW. That makes four payloads in all.
        store(1, 10, low("one"), "a");
        store(2, 20, low("two").add(Payload.string(Quality.HIGH, "two high", null)), "b");
        store(3, 30, low("three"), "a", "b");
    }

    @Test
    public void storesEveryDataTypeAndFindsItAgain() {
        File file = new File("target/some-file");
        store(4, 40, PayloadsByQuality.one(Payload.json(Quality.LOW, Json.parse("{\"x\":1}"), Metadata.with("m", "1")))
                .add(Payload.binary(Quality.MEDIUM, new byte[]{1, 2, 3}, null))
                .add(Payload.file(Quality.HIGH, file, null)));

        // Minimum timestamp 40 leaves only the new record, since the fixture records lie at 10 to
        // 30.
        RecordWithPayloads found = database.findRecords(mRealm, RecordFilter.builder().setMinTimestamp(40L).build(), null)
                .getRecords().iterator().next();
        // Record 4 was stored with no channels, so the expected record carries an empty set.
        assertEquals(Record.create(4, mCreator, 5L, 40L, CollectionUtils.<Channel>asSet(), Metadata.with("n", "4")), found.getRecord());
        assertEquals(Json.parse("{\"x\":1}"), found.getPayloads().get(Quality.LOW).asJsonPayload().getData());
        assertEquals("1", found.getPayloads().get(Quality.LOW).getMeta().get("m"));
        assertArrayEquals(new byte[]{1, 2, 3}, found.getPayloads().get(Quality.MEDIUM).asBinaryPayload().getData());
        assertEquals(file, found.getPayloads().get(Quality.HIGH).asFilePayload().getData());
        assertEquals("one", database.findRecords(mRealm, RecordFilter.acceptAll(), null).getRecords().stream()
                .filter(r -> r.getRecordId().getRecordNumber() == 1).findFirst().get().getPayloads().get(Quality.LOW).asStringPayload().getData());
    }

    @Test
    public void filtersSelectPayloadsInTheDatabase() {
        assertEquals("1L,3L", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("a"))).build(), null));
        assertEquals("2H,2L,3L", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("b"))).build(), null));
        assertEquals("", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("none"))).build(), null));
        // No fixture payload is MEDIUM, so minimum MEDIUM keeps only 2H and maximum MEDIUM keeps
        // each LOW payload.
        assertEquals("2H", find(RecordFilter.builder().setMinQuality(Quality.MEDIUM).build(), null));
        assertEquals("1L,2L,3L", find(RecordFilter.builder().setMaxQuality(Quality.MEDIUM).build(), null));
        // Maximum timestamp 20 still keeps record 2, which was stored at 20, so the bound is
        // inclusive.
        assertEquals("1L,2H,2L", find(RecordFilter.builder().setMaxTimestamp(20L).build(), null));
        // Restrict narrows the result to the listed id and quality, dropping 2H even though it
        // belongs to the same record.
        assertEquals("2L", find(RecordFilter.builder().setRestrict(RecordKnowledge.none().add(id(2), Quality.LOW)).build(), null));
        // A record on both channels is found once, and its payload counts once toward the limit.
        RecordFilter onBoth = RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("a"), Channel.withName("b"))).build();
        assertEquals(3, database.findRecords(mRealm, onBoth, null).getRecords().size());
        // The three records hold four payloads, so a limit of 4 fits them all and nothing more
        // remains.
        assertFalse(database.findRecords(mRealm, onBoth, 4).hasMore());

        // The limit counts payloads, not records: 2 of the 4 payloads come back, and hasMore
        // reports the rest.
        RecordFilterResult limited = database.findRecords(mRealm, RecordFilter.acceptAll(), 2);
        assertTrue(limited.hasMore());
        int count = 0;
        for (RecordWithPayloads rwps : limited.getRecords()) count += rwps.getPayloads().getAll().size();
        assertEquals(2, count);
        assertFalse(database.findRecords(mRealm, RecordFilter.acceptAll(), 4).hasMore());
        // Excluded in one quality: the record itself comes back by id only.
        Collection<RecordWithPayloads> excluded = database.findRecords(mRealm,
                RecordFilter.builder().setExclude(RecordKnowledge.none().add(id(2), Quality.LOW)).build(), null).getRecords();
        assertEquals(3, excluded.size());
        for (RecordWithPayloads rwps : excluded) {
            // Records 1 and 3 keep their full record, while record 2 has only its id.
            assertEquals(rwps.getRecordId().equals(id(2)), rwps.getRecord() == null);
        }
    }

    @Test
    public void realmAndChannelNamesMatchByCaseAndTrailingSpace() {
        // Channel A with a trailing space is stored as a name distinct from a.
        store(4, 40, low("four"), "A ");
        assertEquals("4L", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("A "))).build(), null));
        // Channel a still returns only records 1 and 3, so the new channel was not folded into it.
        assertEquals("1L,3L", find(RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("a"))).build(), null));
        // Upper-casing the realm name and adding a space must name a different, empty realm.
        Realm other = Realm.withName(mRealm.getName().toUpperCase() + " ");
        assertTrue(database.findRecords(other, RecordFilter.acceptAll(), null).getRecords().isEmpty());
    }

    @Test
    public void flagsRecordsAndPayloadsProcessed() {
        database.flagRecordAsProcessed(mRealm, id(2));
        database.flagPayloadAsProcessed(mRealm, id(2), Quality.HIGH);
        DatabaseRecord record = database.findRecord(mRealm, id(2));
        assertEquals(DataProcessingState.PROCESSED, record.getProcessingState());
        assertEquals(DataProcessingState.UNPROCESSED, database.findRecord(mRealm, id(1)).getProcessingState());
        // The processing-state filter works per payload: record 2 itself is PROCESSED, yet its LOW
        // payload still appears among the UNPROCESSED results.
        assertEquals("2H", find(RecordFilter.builder().setProcessingState(DataProcessingState.PROCESSED).build(), null));
        assertEquals("1L,2L,3L", find(RecordFilter.builder().setProcessingState(DataProcessingState.UNPROCESSED).build(), null));
    }

    @Test
    public void clearingARealmRemovesItsRecordsAndKnowledge() {
        Realm other = Realm.withName(mRealm.getName() + "/other");
        // Copies all three fixture records into a realm whose name extends mRealm's, to show that
        // deletion does not reach it by name prefix.
        database.storeRecords(other, database.findRecords(mRealm, RecordFilter.acceptAll(), null).getRecords());
        // Knowledge held by a random peer about record 1, which deleteRealm must also remove.
        database.storePeerKnowledge(mRealm, PeerKnowledge.none().add(PeerId.random(), RecordKnowledge.none().add(id(1), Quality.LOW)));

        database.deleteRealm(mRealm);

        assertTrue(database.findRecords(mRealm, RecordFilter.acceptAll(), null).getRecords().isEmpty());
        List<RemotePeerKnowledgeEntry> entries = new ArrayList<>();
        database.forEachPeerKnowledgeEntry(mRealm, entries::add);
        assertTrue(entries.isEmpty());
        assertEquals(3, database.findRecords(other, RecordFilter.acceptAll(), null).getRecords().size());
    }

    /**
     * The new context sets the same peer meta again, which raises the meta version only if the
     * stored meta was lost.
     */
    @Test
    public void peerIdMetaCounterAndKnowledgeSurviveANewContext() {
        // Values read before the second context starts, to compare with what it loads.
        Metadata meta = database.getPeerMeta();
        long metaVersion = database.getCounter("peer_meta_version").get();
        long number = database.nextRecordNumber();
        PeerId knowing = PeerId.random();
        // These are two separate calls for the same knowing peer, creator and quality. After the
        // reload they appear as one entry whose number range is 1,5.
        database.storePeerKnowledge(mRealm, PeerKnowledge.none().add(knowing, RecordKnowledge.none().add(id(1), Quality.LOW)));
        database.storePeerKnowledge(mRealm, PeerKnowledge.none().add(knowing, RecordKnowledge.none().add(id(5), Quality.LOW)));

        // Starts a second, non-web application with the test profile; try-with-resources closes it
        // at the end.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(BraviVexCloud.class)
                .profiles("test").web(false).run()) {
            DataSyncDatabase reopened = context.getBean(DataSyncDatabase.class);
            assertEquals(database.getPeerId(), reopened.getPeerId());
            assertEquals(meta, reopened.getPeerMeta());
            assertTrue(metaVersion > 0);
            assertEquals(metaVersion, reopened.getCounter("peer_meta_version").get());
            // The record counter persisted, so the next number follows the one taken before the
            // restart.
            assertEquals(number + 1, reopened.nextRecordNumber());
            List<RemotePeerKnowledgeEntry> entries = new ArrayList<>();
            reopened.forEachPeerKnowledgeEntry(mRealm, entries::add);
            assertEquals(1, entries.size());
            assertEquals(knowing, entries.get(0).getKnowingPeer());
            assertEquals(mCreator, entries.get(0).getCreatingPeer());
            assertEquals(Quality.LOW, entries.get(0).getQuality());
            assertEquals(DiscreteRangeSet.fromString("1,5"), entries.get(0).getRecordNumbers());
            // Once a peer id is set, init with a different id must throw IllegalStateException.
            // The AssertionError is not caught by that catch, so a silent accept fails the test.
            try {
                reopened.init(PeerId.random());
                throw new AssertionError("accepted another peer id");
            } catch (IllegalStateException expected) {
            }
        }
    }
}
