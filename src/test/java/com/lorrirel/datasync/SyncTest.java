/*
 * Runs the sync actions end to end between two nodes built on in-memory databases, with file
 * folders under a JUnit temporary folder. Each test builds an action on node b and executes it
 * through one shared JsonDispatcher with node a as the remote. Afterwards it checks record counts,
 * record and peer knowledge, clock state or peer lists on both sides. Because the dispatcher keeps
 * every request it forwarded, tests can also inspect what b actually sent, by its position in the
 * sent list.
 */
package com.lorrirel.datasync;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.peers.RemotePeer;
import com.lorrirel.datasync.sync.operations.actions.Actions;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.util.CollectionUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Node b runs the actions, node a answers with its handlers.
 */
public class SyncTest {
    /**
     * Every record in these tests lives in this single realm on both nodes.
     */
    private static final Realm REALM = Realm.withName("fleet");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataSync a;
    private DataSync b;
    /**
     * JUnit 4 creates a new test instance per test method, so each test starts with an empty sent
     * list.
     */
    private final JsonDispatcher dispatcher = new JsonDispatcher();

    @Before
    public void setUp() throws Exception {
        // No data processor; separate folders "a" and "b" let the path check below tell which node
        // stored a file.
        a = TestNodes.create(null, tmp.newFolder("a"));
        b = TestNodes.create(null, tmp.newFolder("b"));
    }

    /**
     * Every record goes on channel "c" with a single payload; COPY leaves the caller's source file
     * in place.
     */
    private static void addRecord(DataSync node, Payload payload) {
        node.write(REALM).newRecord(CollectionUtils.asSet(Channel.withName("c")), 1L, Metadata.none(),
                PayloadsByQuality.one(payload), FileStorageOption.COPY);
    }

    private Actions actions() {
        return b.sync().getDataOperations().actions();
    }

    /**
     * A null limit, so every record in the realm is counted.
     */
    private static int count(DataSync node) {
        return node.read(REALM).findRecords(RecordFilter.acceptAll(), null).getRecords().size();
    }

    @Test
    public void pullBringsRecordsWithFilesOnlyOnce() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "file content".getBytes());
        addRecord(a, Payload.file(Quality.HIGH, file, null));
        addRecord(a, Payload.binary(Quality.LOW, new byte[]{7}, null));

        PullResponse first = actions().createPull(REALM, null, null).execute(dispatcher, a);
        assertEquals(2, first.getRecords().size());
        assertEquals(2, count(b));
        assertEquals(b.read(REALM).getRecordKnowledge(), a.read(REALM).getRecordKnowledge());
        // Only the file record has a HIGH payload, so exactly one record should pass the null
        // check.
        int files = 0;
        for (RecordWithPayloads rwps : b.read(REALM).findRecords(RecordFilter.acceptAll(), null).getRecords()) {
            Payload high = rwps.getPayloads().get(Quality.HIGH);
            if (high != null) {
                assertEquals("file content", new String(Files.readAllBytes(high.asFilePayload().getData().toPath())));
                // The stored file lies under b's own folder, so b keeps its own copy rather than
                // a's file or the dispatcher's temporary copy.
                assertTrue(high.asFilePayload().getData().getPath().startsWith(tmp.getRoot().getPath() + "/b"));
                files++;
            }
        }
        assertEquals(1, files);
        // b now knows what a holds.
        assertEquals(a.read(REALM).getRecordKnowledge(), b.read(REALM).getPeerKnowledge().getForKnowingPeer(a.getMyPeerId()));

        // b's knowledge now matches a's, so the second pull finds nothing left to send.
        PullResponse second = actions().createPull(REALM, null, null).execute(dispatcher, a);
        assertTrue(second.getRecords().isEmpty());
    }

    @Test
    public void pullOnAChannelExcludesOnlyWhatIsHeldOnIt() throws Exception {
        // b holds a record of its own on "other", which the channel-c pull must not count as
        // already held.
        b.write(REALM).newRecord(CollectionUtils.asSet(Channel.withName("other")), 1L, Metadata.none(),
                PayloadsByQuality.one(Payload.string(Quality.LOW, "b's own", null)), FileStorageOption.COPY);
        addRecord(a, Payload.string(Quality.LOW, "on c", null));
        RecordFilter onC = RecordFilter.builder().setChannels(CollectionUtils.asSet(Channel.withName("c"))).build();

        actions().createPull(REALM, onC, null).execute(dispatcher, a);
        // Two records: b's own one plus the one pulled from a on "c".
        assertEquals(2, count(b));
        actions().createPull(REALM, onC, null).execute(dispatcher, a);
        // sent.get(1) is read as the second pull's request. Its exclude equals a's knowledge,
        // which holds only the record on "c", so b's own record on "other" is not listed although
        // b holds it.
        assertEquals(a.read(REALM).getRecordKnowledge(), ((PullRequest) dispatcher.sent.get(1)).getExclude());
    }

    @Test
    public void pushAndTwoStepPushDeliverWhatTheOtherLacks() throws Exception {
        addRecord(a, Payload.string(Quality.LOW, "from a", null));
        // The first pull gives both nodes a's record, so the later pushes only have b's records to
        // deliver.
        actions().createPull(REALM, null, null).execute(dispatcher, a);
        addRecord(b, Payload.string(Quality.LOW, "from b 1", null));

        actions().createPush(REALM, null, null).execute(dispatcher, a);
        // a now holds its own record plus "from b 1", and both nodes know the same records.
        assertEquals(2, count(a));
        assertEquals(a.read(REALM).getRecordKnowledge(), b.read(REALM).getRecordKnowledge());

        addRecord(b, Payload.string(Quality.LOW, "from b 2", null));
        actions().createTwoStepPush(REALM, null, null).execute(dispatcher, a);
        assertEquals(3, count(a));
        // The last request sent is the push that followed the query step. It carries only "from b
        // 2", the one record a lacked, not the two records it already had.
        PushRequest pushed = (PushRequest) dispatcher.sent.get(dispatcher.sent.size() - 1);
        assertEquals(1, pushed.getRecords().size());
        assertEquals("from b 2", pushed.getRecords().iterator().next().getPayloads().get(Quality.LOW).asStringPayload().getData());
    }

    @Test
    public void timeAddsASyncSample() throws Exception {
        // b starts unsynced; one time exchange with a is enough to sync its clock, and the sample
        // it keeps has distance 1.
        assertFalse(b.getClock().isSynced());
        actions().createTime().execute(dispatcher, a);
        assertTrue(b.getClock().isSynced());
        assertEquals(1, b.getClock().sample().getDistance());
        assertTrue(Math.abs(b.getClock().syncedTime() - a.getClock().syncedTime()) <= 1 + b.getClock().sample().getMaxError());
    }

    @Test
    public void infoExchangesPeers() throws Exception {
        // Both metadata values are set before the exchange, so each side can read the other's name
        // afterwards.
        a.setMyPeerMeta(Metadata.with("name", "server"));
        b.setMyPeerMeta(Metadata.with("name", "ship"));
        actions().createInfo().execute(dispatcher, a);

        // The exchange goes both ways: a learns b from b's request, and b learns a from a's reply,
        // so each ends up with exactly the other as a remote.
        Collection<RemotePeer> knownToA = a.peers().getRemotes();
        assertEquals(1, knownToA.size());
        assertEquals(b.getMyPeerId(), knownToA.iterator().next().getId());
        assertEquals("ship", knownToA.iterator().next().getMeta().get("name"));
        RemotePeer knownToB = b.peers().getRemotes().iterator().next();
        assertEquals(a.getMyPeerId(), knownToB.getId());
        assertEquals("server", knownToB.getMeta().get("name"));
        assertEquals(1, knownToB.getMetaVersion());
    }
}
