/*
 * Builds one JsonObject per sync message type. Each encode method calls clean() before building
 * anything. Shared helpers then turn peers, knowledge, records, payloads and metadata into nested
 * objects and arrays, and the static add helper drops any part that encoded to null. Knowledge is
 * keyed first by peer id text, then by quality name, with record numbers as the range set's text.
 * Binary and file contents go through the base class's attachment helpers, and per-transport sync
 * info goes to encoders looked up by transport name.
 */
package com.lorrirel.datasync.sync.codec.json;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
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
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfoByQuality;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.codec.TransportEncoder;
import com.lorrirel.datasync.sync.codec.base.BaseMessageEncoder;
import com.lorrirel.datasync.sync.operations.messages.ErrorResponse;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Turns message objects into JSON bodies that JsonMessageDecoder reads back. Null parts are left
 * out. Binary and file payloads go to the attachments, and their "data" holds the attachment
 * index. Each encode call starts from clean attachments.
 */
public class JsonMessageEncoder extends BaseMessageEncoder<JsonObject> {

    @Override
    public JsonObject encodeTimeRequest(TimeRequest req) {
        // A TimeRequest carries no fields, so its body is an empty object.
        clean();
        return new JsonObject();
    }

    /**
     * The time sample's fields sit at the top level of the response.
     */
    @Override
    public JsonObject encodeTimeResponse(TimeResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        TimeSample timeSample = resp.getTimeSample();
        // A response without a sample encodes as an empty object rather than failing.
        if (timeSample != null) {
            obj.add(Constants.TimeSample.time, timeSample.getTime());
            obj.add(Constants.TimeSample.distance, timeSample.getDistance());
            obj.add(Constants.TimeSample.maxError, timeSample.getMaxError());
        }
        return obj;
    }

    @Override
    public JsonObject encodeInfoRequest(InfoRequest req) {
        clean();
        JsonObject obj = new JsonObject();
        // Both helpers return null for null input, so a missing self or remotes list just leaves
        // its key out.
        add(obj, Constants.InfoRequest.self, encodeLocalPeer(req.getSelf()));
        add(obj, Constants.InfoRequest.remotes, encodeRemotePeers(req.getRemotes()));
        return obj;
    }

    @Override
    public JsonObject encodeInfoResponse(InfoResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        // Uses the same helpers as the request, so both message types carry the same peer layout
        // under their own keys.
        add(obj, Constants.InfoResponse.self, encodeLocalPeer(resp.getSelf()));
        add(obj, Constants.InfoResponse.remotes, encodeRemotePeers(resp.getRemotes()));
        return obj;
    }

    @Override
    public JsonObject encodePullRequest(PullRequest req) {
        clean();
        JsonObject obj = new JsonObject();
        // Restrict and exclude share the record knowledge layout. A null one drops its key, while
        // an empty knowledge is written as an empty object, so the two cases stay apart in the
        // body.
        add(obj, Constants.PullRequest.restrict, encodeRecordKnowledge(req.getRestrict()));
        add(obj, Constants.PullRequest.exclude, encodeRecordKnowledge(req.getExclude()));
        add(obj, Constants.PullRequest.minQuality, encodeQuality(req.getMinQuality()));
        add(obj, Constants.PullRequest.maxQuality, encodeQuality(req.getMaxQuality()));
        add(obj, Constants.PullRequest.channels, encodeChannels(req.getChannels()));
        // Json.value is called only when the number is present, because passing a null boxed
        // number to its primitive overloads would unbox it and throw.
        add(obj, Constants.PullRequest.minTimestamp, req.getMinTimestamp() != null ? Json.value(req.getMinTimestamp()) : null);
        add(obj, Constants.PullRequest.maxTimestamp, req.getMaxTimestamp() != null ? Json.value(req.getMaxTimestamp()) : null);
        add(obj, Constants.PullRequest.limit, req.getLimit() != null ? Json.value(req.getLimit()) : null);
        add(obj, Constants.PullRequest.peerKnowledge, encodePeerKnowledge(req.getPeerKnowledge()));
        return obj;
    }

    @Override
    public JsonObject encodePullResponse(PullResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        // Records and moreAvailable are always written, the flag even when false. encodeRecords
        // has no null guard, so the response must carry a non-null record collection.
        obj.add(Constants.PullResponse.records, encodeRecords(resp.getRecords()));
        obj.add(Constants.PullResponse.moreAvailable, resp.isMoreAvailable());
        add(obj, Constants.PullResponse.peerKnowledgeUpdate, encodePeerKnowledge(resp.getPeerKnowledgeUpdate()));
        return obj;
    }

    @Override
    public JsonObject encodePushQueryRequest(PushQueryRequest req) {
        clean();
        JsonObject obj = new JsonObject();
        // Both parts are optional and use the same knowledge encoders as pull requests.
        add(obj, Constants.PushQueryRequest.canProvide, encodeRecordKnowledge(req.getCanProvide()));
        add(obj, Constants.PushQueryRequest.peerKnowledge, encodePeerKnowledge(req.getPeerKnowledge()));
        return obj;
    }

    @Override
    public JsonObject encodePushQueryResponse(PushQueryResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        add(obj, Constants.PushQueryResponse.desired, encodeRecordKnowledge(resp.getDesired()));
        add(obj, Constants.PushQueryResponse.peerKnowledgeUpdate, encodePeerKnowledge(resp.getPeerKnowledgeUpdate()));
        return obj;
    }

    @Override
    public JsonObject encodePushRequest(PushRequest req) {
        clean();
        JsonObject obj = new JsonObject();
        // As in the pull response, records are always written and must not be null; the peer
        // knowledge is optional.
        obj.add(Constants.PushRequest.records, encodeRecords(req.getRecords()));
        add(obj, Constants.PushRequest.peerKnowledge, encodePeerKnowledge(req.getPeerKnowledge()));
        return obj;
    }

    @Override
    public JsonObject encodePushResponse(PushResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        // PushResponse turns a missing update into PeerKnowledge.none(), so this key is present in
        // practice and holds an empty object when nothing is known.
        add(obj, Constants.PushResponse.peerKnowledgeUpdate, encodePeerKnowledge(resp.getPeerKnowledgeUpdate()));
        return obj;
    }

    @Override
    public JsonObject encodeErrorResponse(ErrorResponse resp) {
        clean();
        JsonObject obj = new JsonObject();
        // Code and message are optional strings, each left out when null.
        add(obj, Constants.ErrorResponse.code, encodeString(resp.getCode()));
        add(obj, Constants.ErrorResponse.message, encodeString(resp.getMessage()));
        return obj;
    }

    // ************************************************
    // Other
    // ************************************************

    private static void add(JsonObject obj, String key, JsonValue value) {
        if (value != null) {
            obj.add(key, value);
        }
    }

    /**
     * Passes null through, so the result can go straight to add.
     */
    private static JsonValue encodeString(String value) {
        return value != null ? Json.value(value) : null;
    }

    private JsonArray encodeRemotePeers(Collection<RemotePeer> peers) {
        // A null collection drops the key; an empty one is written as an empty array.
        if (peers == null) {
            return null;
        }
        JsonArray arr = new JsonArray();
        // encodeRemotePeer has no null check, so every element of the collection must be non-null.
        for (RemotePeer peer : peers) {
            arr.add(encodeRemotePeer(peer));
        }
        return arr;
    }

    private JsonObject encodeLocalPeer(LocalPeer peer) {
        if (peer == null) {
            return null;
        }
        JsonObject obj = new JsonObject();
        add(obj, Constants.LocalPeer.id, encodePeer(peer.getId()));
        add(obj, Constants.LocalPeer.meta, encodeMetadata(peer.getMeta()));
        // metaVersion and the syncInfos object are written unconditionally, so a peer with no
        // transports still gets syncInfos as an empty object.
        obj.add(Constants.LocalPeer.metaVersion, peer.getMetaVersion());
        JsonObject syncInfos = new JsonObject();
        for (Map.Entry<String, LocalPeerSyncInfo> e : peer.getSyncInfos()) {
            JsonObject syncInfo = new JsonObject();
            // Each transport name keys an object whose info may be absent while infoVersion is
            // always present, so readers must not expect both.
            add(syncInfo, Constants.LocalPeerSyncInfo.info, encodeTransportSyncInfo(e.getKey(), e.getValue().getInfo()));
            syncInfo.add(Constants.LocalPeerSyncInfo.infoVersion, e.getValue().getInfoVersion());
            syncInfos.add(e.getKey(), syncInfo);
        }
        obj.add(Constants.LocalPeer.syncInfos, syncInfos);
        return obj;
    }

    /**
     * Same layout as encodeLocalPeer with two contact values added per transport; unlike it, a
     * null peer is not accepted here.
     */
    private JsonObject encodeRemotePeer(RemotePeer peer) {
        JsonObject obj = new JsonObject();
        add(obj, Constants.RemotePeer.id, encodePeer(peer.getId()));
        add(obj, Constants.RemotePeer.meta, encodeMetadata(peer.getMeta()));
        obj.add(Constants.RemotePeer.metaVersion, peer.getMetaVersion());
        JsonObject syncInfos = new JsonObject();
        for (Map.Entry<String, RemotePeerSyncInfo> e : peer.getSyncInfos()) {
            RemotePeerSyncInfo info = e.getValue();
            JsonObject syncInfo = new JsonObject();
            add(syncInfo, Constants.RemotePeerSyncInfo.info, encodeTransportSyncInfo(e.getKey(), info.getInfo()));
            syncInfo.add(Constants.RemotePeerSyncInfo.infoVersion, info.getInfoVersion());
            // Both contact values are written for every transport, without a null filter.
            syncInfo.add(Constants.RemotePeerSyncInfo.lastContactWithMe, info.getLastContactWithMe());
            syncInfo.add(Constants.RemotePeerSyncInfo.lastContactWithAnyone, info.getLastContactWithAnyone());
            syncInfos.add(e.getKey(), syncInfo);
        }
        obj.add(Constants.RemotePeer.syncInfos, syncInfos);
        return obj;
    }

    /**
     * A transport without a registered encoder leaves its info out.
     */
    private JsonObject encodeTransportSyncInfo(String transport, TransportSyncInfo info) {
        // The lookup uses the same transport name that keys the syncInfos object.
        TransportEncoder<JsonObject> transportEncoder = getTransportEncoder(transport);
        return transportEncoder != null ? transportEncoder.encodeTransportSyncInfo(info) : null;
    }

    private JsonObject encodePeerKnowledge(PeerKnowledge knowledge) {
        if (knowledge == null) {
            return null;
        }
        JsonObject obj = new JsonObject();
        // Each knowing peer's id text becomes a key. getForKnowingPeer falls back to
        // RecordKnowledge.none(), so the nested value is never null here.
        for (PeerId peer : knowledge.getKnowingPeers()) {
            obj.add(peer.toString(), encodeRecordKnowledge(knowledge.getForKnowingPeer(peer)));
        }
        return obj;
    }

    private JsonValue encodePeer(PeerId peer) {
        return peer != null ? Json.value(peer.toString()) : null;
    }

    private JsonObject encodeRecordKnowledge(RecordKnowledge knowledge) {
        if (knowledge == null) {
            return null;
        }
        JsonObject obj = new JsonObject();
        // Layout is creating peer id, then quality name, then range set text. E.g. knowledge built
        // by RecordKnowledge.add(recordId, HIGH) gives one creating-peer key holding one entry
        // under the high quality name, whose value is the text of a set with that record number.
        for (PeerId peer : knowledge.getPeers()) {
            KnowledgeInfoByQuality byQuality = knowledge.getForCreatingPeer(peer);
            JsonObject qualities = new JsonObject();
            for (Quality quality : byQuality.getQualities()) {
                // asString pulls the plain name back out of the JSON value so the quality can
                // serve as an object key rather than a value.
                qualities.add(encodeQuality(quality).asString(), byQuality.get(quality).getRecordNumbers().toString());
            }
            obj.add(peer.toString(), qualities);
        }
        return obj;
    }

    private JsonValue encodeQuality(Quality quality) {
        if (quality == null) {
            return null;
        }
        // Quality has only LOW, MEDIUM and HIGH, so the default branch is reached only by LOW.
        switch (quality) {
            case HIGH:
                return Json.value(Constants.PayloadQuality.high);
            case MEDIUM:
                return Json.value(Constants.PayloadQuality.medium);
            default:
                return Json.value(Constants.PayloadQuality.low);
        }
    }

    private JsonArray encodeChannels(Set<Channel> channels) {
        if (channels == null) {
            return null;
        }
        JsonArray arr = new JsonArray();
        for (Channel channel : channels) {
            // Channels are written by name only, which is all that Channel equality uses.
            arr.add(channel.getName());
        }
        return arr;
    }

    private JsonArray encodeRecords(Collection<RecordWithPayloads> records) {
        // No null guard: an empty collection gives an empty array, and null is not accepted.
        JsonArray arr = new JsonArray();
        for (RecordWithPayloads rwps : records) {
            arr.add(encodeRecord(rwps));
        }
        return arr;
    }

    /**
     * An entry without its record carries only the number and creator, which the decoder reads
     * back as a bare record id.
     */
    private JsonObject encodeRecord(RecordWithPayloads rwps) {
        JsonObject obj = new JsonObject();
        // The record number is always written; createdBy is dropped only when the creating peer is
        // null.
        obj.add(Constants.Record.number, rwps.getRecordId().getRecordNumber());
        add(obj, Constants.Record.createdBy, encodePeer(rwps.getRecordId().getCreatingPeer()));
        Record record = rwps.getRecord();
        // Creation time, timestamp, channels and meta need the full record. Payloads are handled
        // apart from it, so an entry with only an id can still carry payloads.
        if (record != null) {
            obj.add(Constants.Record.createdAt, record.getCreatedAt());
            obj.add(Constants.Record.timestamp, record.getTimestamp());
            add(obj, Constants.Record.channels, encodeChannels(record.getChannels()));
            add(obj, Constants.Record.meta, encodeMetadata(record.getMeta()));
        }
        add(obj, Constants.Record.payloads, encodePayloads(rwps.getPayloads()));
        return obj;
    }

    private JsonArray encodePayloads(PayloadsByQuality payloads) {
        if (payloads == null) {
            return null;
        }
        JsonArray arr = new JsonArray();
        // The array follows the iteration order of PayloadsByQuality.
        for (Payload payload : payloads) {
            arr.add(encodePayload(payload));
        }
        return arr;
    }

    private JsonObject encodePayload(Payload payload) {
        JsonObject obj = new JsonObject();
        // The Payload constructor swaps a null meta for Metadata.none(), so the meta key is always
        // written here.
        add(obj, Constants.Payload.quality, encodeQuality(payload.getQuality()));
        add(obj, Constants.Payload.meta, encodeMetadata(payload.getMeta()));
        // The switch covers every DataType constant, so each payload gets a dataType tag that
        // tells a reader how to take its data value.
        switch (payload.getDataType()) {
            case STRING:
                obj.add(Constants.Payload.dataType, Constants.PayloadDataType.string);
                add(obj, Constants.Payload.data, encodeString(payload.asStringPayload().getData()));
                break;
            case JSON:
                obj.add(Constants.Payload.dataType, Constants.PayloadDataType.json);
                // A JsonValue is already a JSON node, so it is embedded as is; a null one drops
                // the data key.
                add(obj, Constants.Payload.data, payload.asJsonPayload().getData());
                break;
            case BINARY:
                obj.add(Constants.Payload.dataType, Constants.PayloadDataType.binary);
                // Binary and file contents are handed to the base class's attachment helpers
                // instead of being inlined, and whatever value they return is written under data.
                obj.add(Constants.Payload.data, addBinaryAttachment(payload.asBinaryPayload().getData()));
                break;
            case FILE:
                obj.add(Constants.Payload.dataType, Constants.PayloadDataType.file);
                obj.add(Constants.Payload.data, addFileAttachment(payload.asFilePayload().getData()));
                break;
        }
        return obj;
    }

    private JsonObject encodeMetadata(Metadata meta) {
        if (meta == null) {
            return null;
        }
        JsonObject obj = new JsonObject();
        // Each metadata pair becomes a string member named by its key.
        for (Map.Entry<String, String> e : meta) {
            obj.add(e.getKey(), e.getValue());
        }
        return obj;
    }
}
