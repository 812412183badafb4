/*
 * Tests the JSON message codec that MessageCodecFactory builds with one extra transport codec
 * registered for "http", whose sync info is a host name. One test round-trips every request and
 * response type through assertRoundTrip. That method encodes, decodes from the parsed text,
 * encodes again, and compares the JSON without regard to member order and the attachments item by
 * item. The other test decodes a pull response and an info response and checks single values.
 * These include a record sent by id only, a record without channels, and the attachments after a
 * fresh encode call.
 */
package com.lorrirel.datasync.sync.codec.json;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.lorrirel.datasync.clock.TimeSample;
import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.LocalPeerSyncInfo;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.peers.RemotePeer;
import com.lorrirel.datasync.peers.RemotePeerSyncInfo;
import com.lorrirel.datasync.peers.TransportSyncInfo;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfo;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfoByQuality;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.MessageCodecFactory;
import com.lorrirel.datasync.sync.codec.MessageDecoder;
import com.lorrirel.datasync.sync.codec.MessageEncoder;
import com.lorrirel.datasync.sync.codec.TransportCodec;
import com.lorrirel.datasync.sync.codec.TransportDecoder;
import com.lorrirel.datasync.sync.codec.TransportEncoder;
import com.lorrirel.datasync.sync.codec.base.BaseTransportDecoder;
import com.lorrirel.datasync.sync.codec.base.BaseTransportEncoder;
import com.lorrirel.datasync.sync.operations.messages.ErrorResponse;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.Message;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;
import com.lorrirel.datasync.util.CollectionUtils;
import com.lorrirel.datasync.util.DiscreteRangeSet;
import com.lorrirel.datasync.util.ImmutableMap;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every message is encoded, decoded and encoded again; both encodings must hold the same JSON and
 * attachments, so nothing is lost or changed on the way.
 */
public class JsonMessageCodecTest {
    private static final PeerId P1 = PeerId.random();
    private static final PeerId P2 = PeerId.random();

    /** A transport whose sync info is a host name. */
    static class Host implements TransportSyncInfo {
        final String name;
        Host(String name) { this.name = name; }
        /**
         * Equality by name is needed because the decoded Host is a new object; the assertEquals on
         * the sync info below depends on it.
         */
        @Override public boolean equals(Object o) { return o instanceof Host && ((Host) o).name.equals(name); }
        @Override public int hashCode() { return name.hashCode(); }
    }

    /**
     * Writes a Host as {"host": name} and reads that member back, so the name is all that crosses.
     */
    private static final TransportCodec<JsonObject> HOST_CODEC = new TransportCodec<JsonObject>() {
        public TransportEncoder<JsonObject> createTransportEncoder() {
            // The encoder is built with Host.class, the sync info type it encodes.
            return new BaseTransportEncoder<JsonObject, Host>(Host.class) {
                protected JsonObject encodeTransportSyncInfoImpl(Host info) { return new JsonObject().add("host", info.name); }
            };
        }
        public TransportDecoder<JsonObject> createTransportDecoder() {
            return new BaseTransportDecoder<JsonObject, Host>() {
                protected Host decodeTransportSyncInfoImpl(JsonObject data) { return new Host(data.get("host").asString()); }
            };
        }
    };

    /**
     * The peers below key their sync infos as "http", the name HOST_CODEC is registered under for
     * JsonMessageCodec.
     */
    private final JsonMessageCodec mCodec = new MessageCodecFactory()
            .registerTransportCodec(JsonMessageCodec.class, "http", HOST_CODEC)
            .create(JsonMessageCodec.class);

    /**
     * One creator at one quality, with numbers given in range-set text; "1-3,7" means records 1,
     * 2, 3 and 7.
     */
    private static RecordKnowledge knowledge(PeerId peer, Quality quality, String numbers) {
        return RecordKnowledge.none().add(peer,
                KnowledgeInfoByQuality.none().merge(quality, KnowledgeInfo.create(DiscreteRangeSet.fromString(numbers))));
    }

    private static PeerKnowledge peerKnowledge() {
        // Two knowing peers, P1 and P2, each with knowledge about records created by P2.
        return PeerKnowledge.none().add(P1, knowledge(P2, Quality.MEDIUM, "1-3,7")).add(P2, knowledge(P2, Quality.LOW, "2"));
    }

    private static List<RecordWithPayloads> records() {
        // A full record: number 5 by P1, two channels and metadata.
        Record full = Record.create(5, P1, 100L, 200L, CollectionUtils.asSet(Channel.withName("a"), Channel.withName("b")), Metadata.with("m", "1"));
        // A string payload with metadata at LOW, JSON at MEDIUM and a binary at HIGH, so the
        // binary goes into the attachments.
        PayloadsByQuality payloads = PayloadsByQuality.one(Payload.string(Quality.LOW, "text", Metadata.with("x", "y")))
                .add(Payload.json(Quality.MEDIUM, Json.parse("{\"a\":[1,2]}"), null))
                .add(Payload.binary(Quality.HIGH, new byte[]{1, 2, 3}, null));
        // The second entry is sent by id only and holds a file payload, so the attachments also
        // carry a file.
        RecordWithPayloads byId = RecordWithPayloads.withRecordId(new RecordId(P2, 9),
                PayloadsByQuality.one(Payload.file(Quality.HIGH, new File("/tmp/some-file"), null))
                        .add(Payload.binary(Quality.LOW, new byte[]{4}, null))
                        .add(Payload.json(Quality.MEDIUM, Json.parse("[1,2]"), null)));
        return Arrays.asList(RecordWithPayloads.withRecord(full, payloads), byId);
    }

    private void assertRoundTrip(Message message) {
        MessageEncoder<? extends JsonObject> encoder = mCodec.createEncoder();
        JsonObject first = encoder.encodeMessage(message);
        // attachments is taken from the first encode; the second encode's attachments are then
        // compared against it.
        Attachments attachments = encoder.getAttachments();
        MessageDecoder<JsonObject> decoder = (MessageDecoder<JsonObject>) mCodec.createDecoder();
        // The decoder reads the parsed text of the first encoding, so only what the text form
        // carries can reach the second one; message.getClass() picks the type to decode.
        Message decoded = decoder.decode(message.getClass(), Json.parse(first.toString()).asObject(), attachments);
        JsonObject second = encoder.encodeMessage(decoded);
        assertJsonEquals(first, second);
        assertEquals(attachments.getFiles(), encoder.getAttachments().getFiles());
        // Binaries are compared by count and then by content, since array equals compares
        // identity.
        assertEquals(attachments.getBinaries().size(), encoder.getAttachments().getBinaries().size());
        for (int i = 0; i < attachments.getBinaries().size(); i++) {
            assertArrayEquals(attachments.getBinary(i), encoder.getAttachments().getBinary(i));
        }
    }

    /** JSON objects compare regardless of the order of their members. */
    private static void assertJsonEquals(JsonValue expected, JsonValue actual) {
        // Equal member counts, plus every expected member present and equal, mean both objects
        // have the same names whatever their order.
        if (expected.isObject() && actual.isObject()) {
            assertEquals(expected.asObject().names().size(), actual.asObject().names().size());
            for (String name : expected.asObject().names()) {
                JsonValue other = actual.asObject().get(name);
                assertTrue("missing " + name + " in " + actual, other != null);
                assertJsonEquals(expected.asObject().get(name), other);
            }
        } else if (expected.isArray() && actual.isArray()) {
            assertEquals(expected.asArray().size(), actual.asArray().size());
            for (int i = 0; i < expected.asArray().size(); i++) {
                assertJsonEquals(expected.asArray().get(i), actual.asArray().get(i));
            }
        } else {
            // Scalars, and values whose kinds differ, fall to JsonValue equals, which fails on a
            // kind mismatch.
            assertEquals(expected, actual);
        }
    }

    @Test
    public void everyMessageIsReadBackAsWritten() {
        // self and remote each carry an "http" sync info, so the info messages pass through
        // HOST_CODEC.
        LocalPeer self = LocalPeer.create(P1, Metadata.with("name", "ship"), 3,
                ImmutableMap.create(Collections.singletonMap("http", LocalPeerSyncInfo.create(new Host("h1"), 2))));
        RemotePeer remote = RemotePeer.create(P2, Metadata.none(), 1,
                ImmutableMap.create(Collections.singletonMap("http", RemotePeerSyncInfo.create(new Host("h2"), 4, 10L, 20L))));

        assertRoundTrip(TimeRequest.builder().build());
        assertRoundTrip(TimeResponse.builder().setTimeSample(new TimeSample(123L, 2, 5L)).build());
        assertRoundTrip(InfoRequest.builder().setSelf(self).setRemotes(Collections.singletonList(remote)).build());
        assertRoundTrip(InfoResponse.builder().setSelf(self).setRemotes(Collections.singletonList(remote)).build());
        // Every PullRequest builder field is set, so each one must survive the round trip.
        assertRoundTrip(PullRequest.builder().setRestrict(knowledge(P1, Quality.HIGH, "1-4")).setExclude(knowledge(P2, Quality.LOW, "3"))
                .setMinQuality(Quality.LOW).setMaxQuality(Quality.MEDIUM).setChannels(CollectionUtils.asSet(Channel.withName("a")))
                .setMinTimestamp(1L).setMaxTimestamp(2L).setLimit(10).setPeerKnowledge(peerKnowledge()).build());
        // The records bring file and binary attachments, and moreAvailable is set to true.
        assertRoundTrip(PullResponse.builder().setRecords(records()).setMoreAvailable(true).setPeerKnowledgeUpdate(peerKnowledge()).build());
        assertRoundTrip(PushQueryRequest.builder().setCanProvide(knowledge(P1, Quality.LOW, "1")).setPeerKnowledge(peerKnowledge()).build());
        assertRoundTrip(PushQueryResponse.builder().setDesired(knowledge(P2, Quality.HIGH, "8-9")).setPeerKnowledgeUpdate(peerKnowledge()).build());
        assertRoundTrip(PushRequest.builder().setRecords(records()).setPeerKnowledge(peerKnowledge()).build());
        assertRoundTrip(PushResponse.builder().setPeerKnowledgeUpdate(peerKnowledge()).build());
        assertRoundTrip(ErrorResponse.builder().setCode("bad").setMessage("no").build());
    }

    @Test
    public void decodedMessagesCarryTheValues() {
        JsonMessageEncoder encoder = mCodec.createEncoder();
        // The decoder gets the encoder's JsonObject directly, with no text step, and the
        // attachments of this encode.
        JsonObject json = encoder.encodePullResponse(PullResponse.builder().setRecords(records()).build());
        PullResponse resp = mCodec.createDecoder().decodePullResponse(json, encoder.getAttachments());
        RecordWithPayloads[] decoded = resp.getRecords().toArray(new RecordWithPayloads[0]);
        assertEquals(records().get(0).getRecord(), decoded[0].getRecord());
        assertEquals("y", decoded[0].getPayloads().get(Quality.LOW).getMeta().get("x"));
        // The file payload comes back as the same File path, taken from the attachments.
        assertEquals(new File("/tmp/some-file"), decoded[1].getPayloads().get(Quality.HIGH).asFilePayload().getData());
        // The by-id entry decodes with a null record but keeps its RecordId.
        assertNull(decoded[1].getRecord());
        assertEquals(new RecordId(P2, 9), decoded[1].getRecordId());
        // A record without channels is read back equal, with the same hash.
        Record noChannels = Record.create(6, P1, 100L, 200L, null, null);
        json = encoder.encodePullResponse(PullResponse.builder().setRecords(Collections.singletonList(
                RecordWithPayloads.withRecord(noChannels, PayloadsByQuality.one(Payload.string(Quality.LOW, "t", null))))).build());
        // The decode uses the attachments of this second encode, not those of the first one.
        Record read = mCodec.createDecoder().decodePullResponse(json, encoder.getAttachments()).getRecords().iterator().next().getRecord();
        assertEquals(noChannels, read);
        assertEquals(noChannels.hashCode(), read.hashCode());

        // The local peer has null metadata; its "http" info should come back as an equal Host with
        // info version 2.
        JsonObject info = encoder.encodeInfoResponse(InfoResponse.builder().setSelf(
                LocalPeer.create(P1, null, 1, ImmutableMap.create(Collections.singletonMap("http", LocalPeerSyncInfo.create(new Host("h"), 2))))).build());
        LocalPeer self = mCodec.createDecoder().decodeInfoResponse(info).getSelf();
        assertEquals(new Host("h"), self.getSyncInfos().get("http").getInfo());
        assertEquals(2, self.getSyncInfos().get("http").getInfoVersion());
        // A new encode call starts from clean attachments.
        encoder.encodeTimeRequest(TimeRequest.builder().build());
        // TimeRequest has no payloads, so the set is empty after earlier encodes that added
        // binaries and a file.
        assertTrue(encoder.getAttachments().isEmpty());
    }
}
