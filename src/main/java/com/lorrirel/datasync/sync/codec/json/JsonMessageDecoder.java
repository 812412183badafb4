/*
 * Turns JSON objects into sync message objects: each public decode method reads fixed keys from
 * Constants, hands nested values to private helpers and feeds the results into the message's
 * builder. The helpers return null for null input, so an absent part reaches the builder as null,
 * and the list helpers drop entries that decode to null. Knowledge, metadata and sync-info maps
 * are built by folding over an object's key names, reassigning the value returned by add, put or
 * merge at each step. Binary and file payloads are resolved through the Attachments handed to pull
 * response and push request decoding, and transport info is passed to the TransportDecoder that
 * getTransportDecoder returns for each transport name.
 */
package com.lorrirel.datasync.sync.codec.json;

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
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfo;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfoByQuality;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.DataType;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.sync.codec.Attachments;
import com.lorrirel.datasync.sync.codec.TransportDecoder;
import com.lorrirel.datasync.sync.codec.base.BaseMessageDecoder;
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
import com.lorrirel.datasync.util.DiscreteRangeSet;
import com.lorrirel.datasync.util.ImmutableMap;
import com.lorrirel.datasync.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JsonMessageDecoder extends BaseMessageDecoder<JsonObject> {

    /**
     * The request has no fields, so obj is never read and any content in it is ignored.
     */
    @Override
    public TimeRequest decodeTimeRequest(JsonObject obj) {
        // Every public decode method calls the inherited clear() before reading anything; keep
        // that first step when adding a message type.
        clear();
        TimeRequest.Builder builder = TimeRequest.builder();
        return builder.build();
    }

    @Override
    public TimeResponse decodeTimeResponse(JsonObject obj) {
        clear();
        // The sample fields sit at the top level of the response, so obj itself is passed rather
        // than a nested value; decodeTimeSample returns null only when obj is null.
        TimeSample timeSample = decodeTimeSample(obj);

        TimeResponse.Builder builder = TimeResponse
                .builder()
                .setTimeSample(timeSample);

        return builder.build();
    }

    @Override
    public InfoRequest decodeInfoRequest(JsonObject obj) {
        clear();
        // When JsonUtils yields null for self or remotes, the helpers return null and the builder
        // receives null for that part.
        LocalPeer self = decodeLocalPeer(JsonUtils.getObject(obj, Constants.InfoRequest.self));
        Collection<RemotePeer> remotes = decodeRemotePeers(JsonUtils.getArray(obj, Constants.InfoRequest.remotes));

        InfoRequest.Builder builder = InfoRequest
                .builder()
                .setSelf(self)
                .setRemotes(remotes);

        return builder.build();
    }

    @Override
    public InfoResponse decodeInfoResponse(JsonObject obj) {
        clear();
        LocalPeer self = decodeLocalPeer(JsonUtils.getObject(obj, Constants.InfoResponse.self));
        Collection<RemotePeer> remotes = decodeRemotePeers(JsonUtils.getArray(obj, Constants.InfoResponse.remotes));

        InfoResponse.Builder builder = InfoResponse
                .builder()
                .setSelf(self)
                .setRemotes(remotes);

        return builder.build();
    }

    @Override
    public PullRequest decodePullRequest(JsonObject obj) {
        clear();
        // restrict and exclude share one shape: an object keyed by peer id, each value an object
        // keyed by quality name whose values are record-number range strings.
        RecordKnowledge restrict = decodeRecordKnowledge(JsonUtils.getObject(obj, Constants.PullRequest.restrict));
        RecordKnowledge exclude = decodeRecordKnowledge(JsonUtils.getObject(obj, Constants.PullRequest.exclude));
        // An unknown quality string decodes to null just like an absent one, so the builder cannot
        // tell the two apart.
        Quality minQuality = decodeQuality(JsonUtils.getString(obj, Constants.PullRequest.minQuality));
        Quality maxQuality = decodeQuality(JsonUtils.getString(obj, Constants.PullRequest.maxQuality));
        Set<Channel> channels = decodeChannels(JsonUtils.getArray(obj, Constants.PullRequest.channels));
        // The timestamps and limit stay boxed, so a null from JsonUtils passes through to the
        // builder instead of being forced to a number.
        Long minTimestamp = JsonUtils.getLong(obj, Constants.PullRequest.minTimestamp);
        Long maxTimestamp = JsonUtils.getLong(obj, Constants.PullRequest.maxTimestamp);
        Integer limit = JsonUtils.getInteger(obj, Constants.PullRequest.limit);
        PeerKnowledge peerKnowledge = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PullRequest.peerKnowledge));

        PullRequest.Builder builder = PullRequest
                .builder()
                .setChannels(channels)
                .setRestrict(restrict)
                .setExclude(exclude)
                .setMinQuality(minQuality)
                .setMaxQuality(maxQuality)
                .setMinTimestamp(minTimestamp)
                .setMaxTimestamp(maxTimestamp)
                .setLimit(limit)
                .setPeerKnowledge(peerKnowledge);

        return builder.build();
    }

    @Override
    public PullResponse decodePullResponse(JsonObject obj, Attachments attachments) {
        clear();
        // Records are decoded with the attachments so binary and file payloads can resolve their
        // index into them; records that decode to null are dropped.
        Collection<RecordWithPayloads> records = decodeRecords(JsonUtils.getArray(obj, Constants.PullResponse.records), attachments);
        // The third argument, false, is the default used when the flag is not given.
        boolean moreAvailable = JsonUtils.getBoolean(obj, Constants.PullResponse.moreAvailable, false);
        PeerKnowledge peerKnowledgeUpdate = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PullResponse.peerKnowledgeUpdate));

        PullResponse.Builder builder = PullResponse
                .builder()
                .setRecords(records)
                .setMoreAvailable(moreAvailable)
                .setPeerKnowledgeUpdate(peerKnowledgeUpdate);

        return builder.build();
    }

    @Override
    public PushQueryRequest decodePushQueryRequest(JsonObject obj) {
        clear();
        // canProvide has the same peer, quality and range-string shape as the pull request's
        // restrict field.
        RecordKnowledge canProvide = decodeRecordKnowledge(JsonUtils.getObject(obj, Constants.PushQueryRequest.canProvide));
        PeerKnowledge peerKnowledge = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PushQueryRequest.peerKnowledge));

        PushQueryRequest.Builder builder = PushQueryRequest
                .builder()
                .setCanProvide(canProvide)
                .setPeerKnowledge(peerKnowledge);

        return builder.build();
    }

    @Override
    public PushQueryResponse decodePushQueryResponse(JsonObject obj) {
        clear();
        RecordKnowledge desired = decodeRecordKnowledge(JsonUtils.getObject(obj, Constants.PushQueryResponse.desired));
        PeerKnowledge peerKnowledgeUpdate = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PushQueryResponse.peerKnowledgeUpdate));

        PushQueryResponse.Builder builder = PushQueryResponse
                .builder()
                .setDesired(desired)
                .setPeerKnowledgeUpdate(peerKnowledgeUpdate);

        return builder.build();
    }

    @Override
    public PushRequest decodePushRequest(JsonObject obj, Attachments attachments) {
        clear();
        // As in decodePullResponse, binary and file payload data is looked up in attachments by
        // index.
        Collection<RecordWithPayloads> records = decodeRecords(JsonUtils.getArray(obj, Constants.PushRequest.records), attachments);
        PeerKnowledge peerKnowledge = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PushRequest.peerKnowledge));

        PushRequest.Builder builder = PushRequest
                .builder()
                .setRecords(records)
                .setPeerKnowledge(peerKnowledge);

        return builder.build();
    }

    @Override
    public PushResponse decodePushResponse(JsonObject obj) {
        clear();
        PeerKnowledge peerKnowledgeUpdate = decodePeerKnowledge(JsonUtils.getObject(obj, Constants.PushResponse.peerKnowledgeUpdate));

        PushResponse.Builder builder = PushResponse
                .builder()
                .setPeerKnowledgeUpdate(peerKnowledgeUpdate);

        return builder.build();
    }

    @Override
    public ErrorResponse decodeErrorResponse(JsonObject obj) {
        clear();
        // Both fields are read as plain strings with no mapping.
        String code = JsonUtils.getString(obj, Constants.ErrorResponse.code);
        String message = JsonUtils.getString(obj, Constants.ErrorResponse.message);

        ErrorResponse.Builder builder = ErrorResponse
                .builder()
                .setCode(code)
                .setMessage(message);

        return builder.build();
    }

    // ************************************************
    // Other 
    // ************************************************

    private TimeSample decodeTimeSample(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        long time = JsonUtils.getLong(obj, Constants.TimeSample.time);
        int distance = JsonUtils.getInteger(obj, Constants.TimeSample.distance);
        long maxError = JsonUtils.getLong(obj, Constants.TimeSample.maxError);

        return new TimeSample(time, distance, maxError);
    }

    private Collection<RemotePeer> decodeRemotePeers(JsonArray arr) {
        if (arr == null) {
            return null;
        }

        // Entries that decode to null are skipped, so the list can be shorter than the array; the
        // rest keep their array order.
        int size = arr.size();
        List<RemotePeer> res = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            JsonObject obj = JsonUtils.getObject(arr, i);
            RemotePeer peer = decodeRemotePeer(obj);
            if (peer != null) {
                res.add(peer);
            }
        }

        return res;
    }

    private LocalPeer decodeLocalPeer(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // The id string is parsed with PeerId.fromString; a null string gives a null id that is
        // passed on to LocalPeer.create.
        PeerId id = decodePeer(JsonUtils.getString(obj, Constants.LocalPeer.id));
        Metadata meta = decodeMetadata(JsonUtils.getObject(obj, Constants.LocalPeer.meta));
        long metaVersion = JsonUtils.getLong(obj, Constants.LocalPeer.metaVersion);
        ImmutableMap<String, LocalPeerSyncInfo> syncInfos = decodeLocalPeerSyncInfos(JsonUtils.getObject(obj, Constants.LocalPeer.syncInfos));

        return LocalPeer.create(id, meta, metaVersion, syncInfos);
    }

    private RemotePeer decodeRemotePeer(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // Same layout as a local peer; only the per-transport entries differ, carrying contact
        // times as well.
        PeerId id = decodePeer(JsonUtils.getString(obj, Constants.RemotePeer.id));
        Metadata meta = decodeMetadata(JsonUtils.getObject(obj, Constants.RemotePeer.meta));
        long metaVersion = JsonUtils.getLong(obj, Constants.RemotePeer.metaVersion);
        ImmutableMap<String, RemotePeerSyncInfo> syncInfos = decodeRemotePeerSyncInfos(JsonUtils.getObject(obj, Constants.RemotePeer.syncInfos));

        return RemotePeer.create(id, meta, metaVersion, syncInfos);
    }

    private ImmutableMap<String, LocalPeerSyncInfo> decodeLocalPeerSyncInfos(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        ImmutableMap<String, LocalPeerSyncInfo> res = ImmutableMap.empty();
        // Each key of the "sync" object is a transport name, used both as map key and to choose
        // the TransportDecoder. put returns the updated map, so the result must be reassigned. A
        // value that is not an object decodes to null, and put with null leaves that transport out.
        for (String transport : obj.names()) {
            LocalPeerSyncInfo syncInfo = decodeLocalPeerSyncInfo(transport, JsonUtils.getObject(obj, transport));
            res = res.put(transport, syncInfo);
        }

        return res;
    }

    private LocalPeerSyncInfo decodeLocalPeerSyncInfo(String transport, JsonObject obj) {
        if (obj == null) {
            return null;
        }

        JsonObject infoObj = JsonUtils.getObject(obj, Constants.LocalPeerSyncInfo.info);
        long infoVersion = JsonUtils.getLong(obj, Constants.LocalPeerSyncInfo.infoVersion);

        // The transport name picks the decoder for info; with no decoder for that name, info is
        // null while infoVersion is still kept.
        TransportDecoder<JsonObject> transportDecoder = getTransportDecoder(transport);
        TransportSyncInfo info = (transportDecoder != null) ? transportDecoder.decodeTransportSyncInfo(infoObj) : null;

        return LocalPeerSyncInfo.create(info, infoVersion);
    }

    private ImmutableMap<String, RemotePeerSyncInfo> decodeRemotePeerSyncInfos(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        ImmutableMap<String, RemotePeerSyncInfo> res = ImmutableMap.empty();
        // Built the same way as the local map: the returned map is reassigned after each put, and
        // the transport name picks the decoder.
        for (String transport : obj.names()) {
            RemotePeerSyncInfo syncInfo = decodeRemotePeerSyncInfo(transport, JsonUtils.getObject(obj, transport));
            res = res.put(transport, syncInfo);
        }

        return res;
    }

    private RemotePeerSyncInfo decodeRemotePeerSyncInfo(String transport, JsonObject obj) {
        if (obj == null) {
            return null;
        }

        JsonObject infoObj = JsonUtils.getObject(obj, Constants.RemotePeerSyncInfo.info);
        long infoVersion = JsonUtils.getLong(obj, Constants.RemotePeerSyncInfo.infoVersion);
        long lastContactWithMe = JsonUtils.getLong(obj, Constants.RemotePeerSyncInfo.lastContactWithMe);
        long lastContactWithAnyone = JsonUtils.getLong(obj, Constants.RemotePeerSyncInfo.lastContactWithAnyone);

        TransportDecoder<JsonObject> transportDecoder = getTransportDecoder(transport);
        TransportSyncInfo info = (transportDecoder != null) ? transportDecoder.decodeTransportSyncInfo(infoObj) : null;

        // create takes lastContactWithAnyone before lastContactWithMe, the reverse of the read
        // order above; keep that argument order when changing these fields.
        return RemotePeerSyncInfo.create(info, infoVersion, lastContactWithAnyone, lastContactWithMe);
    }

    private PeerKnowledge decodePeerKnowledge(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // Starts from none() and folds in each key, a peer id string whose value is a
        // record-knowledge object; add returns the updated value, which must be reassigned, and an
        // empty object yields none().
        PeerKnowledge k = PeerKnowledge.none();

        for (String key : obj.names()) {
            PeerId peer = decodePeer(key);
            RecordKnowledge rk = decodeRecordKnowledge(JsonUtils.getObject(obj, key));
            k = k.add(peer, rk);
        }

        return k;
    }

    private PeerId decodePeer(String data) {
        if (data == null) {
            return null;
        }

        return PeerId.fromString(data);
    }

    private RecordKnowledge decodeRecordKnowledge(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // Same fold one level down: keys are peer ids and values are per-quality objects, merged
        // in through add.
        RecordKnowledge k = RecordKnowledge.none();

        for (String key : obj.names()) {
            PeerId peer = decodePeer(key);
            KnowledgeInfoByQuality kbq = decodeKnowledgeInfoByQuality(JsonUtils.getObject(obj, key));
            k = k.add(peer, kbq);
        }

        return k;
    }

    private KnowledgeInfoByQuality decodeKnowledgeInfoByQuality(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // Keys are quality names and values are range strings; for example {"low": a, "high": b}
        // makes two merge calls, one for LOW and one for HIGH. A key other than low, medium or
        // high reaches merge with a null quality.
        KnowledgeInfoByQuality k = KnowledgeInfoByQuality.none();

        for (String key : obj.names()) {
            Quality quality = decodeQuality(key);
            KnowledgeInfo ki = decodeKnowledgeInfo(JsonUtils.getString(obj, key));
            k = k.merge(quality, ki);
        }

        return k;
    }

    private KnowledgeInfo decodeKnowledgeInfo(String value) {
        if (value == null) {
            return null;
        }

        // DiscreteRangeSet.fromString parses the string into the set of record numbers this info
        // covers.
        DiscreteRangeSet recordNumbers = DiscreteRangeSet.fromString(value);
        return KnowledgeInfo.create(recordNumbers);
    }

    private Quality decodeQuality(String value) {
        // The null check is required because a switch on a null String throws
        // NullPointerException.
        if (value == null) {
            return null;
        }

        // Matching is exact and case-sensitive, so "High" falls to the default and decodes to
        // null.
        switch (value) {
            case Constants.PayloadQuality.high:
                return Quality.HIGH;
            case Constants.PayloadQuality.medium:
                return Quality.MEDIUM;
            case Constants.PayloadQuality.low:
                return Quality.LOW;
            default:
                return null;
        }
    }

    private Set<Channel> decodeChannels(JsonArray arr) {
        if (arr == null) {
            return null;
        }

        int size = arr.size();
        // Null names are skipped; as a HashSet, channels that compare equal collapse into one
        // entry and array order is not kept.
        Set<Channel> res = new HashSet<>(size);
        for (int i = 0; i < size; ++i) {
            String name = JsonUtils.getString(arr, i);
            Channel c = decodeChannel(name);
            if (c != null) {
                res.add(c);
            }
        }

        return res;
    }

    private Channel decodeChannel(String name) {
        if (name == null) {
            return null;
        }

        return Channel.withName(name);
    }

    private Collection<RecordWithPayloads> decodeRecords(JsonArray arr, Attachments attachments) {
        if (arr == null) {
            return null;
        }

        int size = arr.size();
        List<RecordWithPayloads> res = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            JsonObject obj = JsonUtils.getObject(arr, i);
            RecordWithPayloads recordPayloads = decodeRecord(obj, attachments);
            if (recordPayloads != null) {
                res.add(recordPayloads);
            }
        }

        return res;
    }

    private RecordWithPayloads decodeRecord(JsonObject obj, Attachments attachments) {
        if (obj == null) {
            return null;
        }

        // Payloads are decoded before the try, so a failure while reading them or their
        // attachments propagates instead of being caught.
        PayloadsByQuality payloads = decodePayloads(JsonUtils.getArray(obj, Constants.Record.payloads), attachments);

        // number and createdBy are also read outside the try because the fallback needs both to
        // build the RecordId.
        long number = JsonUtils.getLong(obj, Constants.Record.number);
        PeerId createdBy = decodePeer(JsonUtils.getString(obj, Constants.Record.createdBy));

        // Any exception from the remaining fields or from Record.create is caught, and the record
        // falls back to just its id plus its payloads via withRecordId.
        try {
            long createdAt = JsonUtils.getLong(obj, Constants.Record.createdAt);
            long timestamp = JsonUtils.getLong(obj, Constants.Record.timestamp);
            Set<Channel> channels = decodeChannels(JsonUtils.getArray(obj, Constants.Record.channels));
            Metadata meta = decodeMetadata(JsonUtils.getObject(obj, Constants.Record.meta));

            Record record = Record.create(number, createdBy, createdAt, timestamp, channels, meta);
            return RecordWithPayloads.withRecord(record, payloads);
        } catch (Exception ex) {
            RecordId recordId = new RecordId(createdBy, number);
            return RecordWithPayloads.withRecordId(recordId, payloads);
        }
    }

    private PayloadsByQuality decodePayloads(JsonArray arr, Attachments attachments) {
        if (arr == null) {
            return null;
        }

        int size = arr.size();
        // add returns the updated collection, so it is reassigned; a payload that decodes to null
        // is passed to add as is.
        PayloadsByQuality payloads = PayloadsByQuality.none();
        for (int i = 0; i < size; ++i) {
            JsonObject obj = JsonUtils.getObject(arr, i);
            Payload payload = decodePayload(obj, attachments);
            payloads = payloads.add(payload);
        }

        return payloads;
    }

    private Payload decodePayload(JsonObject obj, Attachments attachments) {
        if (obj == null) {
            return null;
        }

        // quality and meta are decoded before the type check, so that work happens even when the
        // payload is then rejected.
        Quality quality = decodeQuality(JsonUtils.getString(obj, Constants.Payload.quality));
        DataType dataType = decodeDataType(JsonUtils.getString(obj, Constants.Payload.dataType));
        Metadata meta = decodeMetadata(JsonUtils.getObject(obj, Constants.Payload.meta));

        // A missing or unrecognised type code drops the payload by returning null.
        if (dataType == null) {
            return null;
        }

        switch (dataType) {
        case STRING: {
            String data = JsonUtils.getString(obj, Constants.Payload.data);
            return Payload.string(quality, data, meta);
        }
        case JSON: {
            // JSON data is passed through as the raw JsonValue, so it can be any JSON value, not
            // only an object.
            JsonValue data = obj.get(Constants.Payload.data);
            return Payload.json(quality, data, meta);
        }
        case BINARY: {
            // For binary and file payloads, data holds an integer index into attachments rather
            // than the content; for example, data 2 resolves through attachments.getBinary(2).
            int index = JsonUtils.getInteger(obj, Constants.Payload.data);
            byte[] data = attachments.getBinary(index);
            return Payload.binary(quality, data, meta);
        }
        case FILE: {
            int index = JsonUtils.getInteger(obj, Constants.Payload.data);
            File data = attachments.getFile(index);
            return Payload.file(quality, data, meta);
        }
        }

        // Reached only for a DataType value that has no case above.
        return null;
    }

    private DataType decodeDataType(String data) {
        if (data == null) {
            return null;
        }

        // Matches the single-letter codes in Constants.PayloadDataType; the null check above is
        // needed because a switch on a null String throws.
        switch (data) {
        case Constants.PayloadDataType.string:
            return DataType.STRING;
        case Constants.PayloadDataType.json:
            return DataType.JSON;
        case Constants.PayloadDataType.binary:
            return DataType.BINARY;
        case Constants.PayloadDataType.file:
            return DataType.FILE;
        }

        return null;
    }

    private Metadata decodeMetadata(JsonObject obj) {
        if (obj == null) {
            return null;
        }

        // Metadata is a flat map of strings: each value is read with JsonUtils.getString, and put
        // returns the updated metadata, which is reassigned.
        Metadata meta = Metadata.none();
        for (String key : obj.names()) {
            meta = meta.put(key, JsonUtils.getString(obj, key));
        }

        return meta;
    }
}
