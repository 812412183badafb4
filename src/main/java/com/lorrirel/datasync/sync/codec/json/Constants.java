/*
 * Holds the JSON key names and enum codes of the sync message format, with one nested holder per
 * message or value type. JsonMessageDecoder reads each fixed key it decodes through these
 * constants, so changing a string here changes the wire format, while renaming a Java field does
 * not. Groups repeat keys such as peerKnowledge on their own, so each group can change separately.
 */
package com.lorrirel.datasync.sync.codec.json;

final class Constants {

    /**
     * InfoRequest and InfoResponse use identical keys: self holds one local peer object and
     * remotes holds an array of remote peer objects.
     */
    static final class InfoRequest {
        static final String self = "self";
        static final String remotes = "remotes";
    }

    static final class InfoResponse {
        static final String self = "self";
        static final String remotes = "remotes";
    }

    /**
     * minQuality and maxQuality take values from PayloadQuality, and channels is an array of
     * channel name strings.
     */
    static final class PullRequest {
        static final String restrict = "restrict";
        static final String exclude = "exclude";
        static final String minQuality = "minQuality";
        static final String maxQuality = "maxQuality";
        static final String channels = "channels";
        static final String minTimestamp = "minTimestamp";
        static final String maxTimestamp = "maxTimestamp";
        static final String peerKnowledge = "peerKnowledge";
        static final String limit = "limit";
    }

    static final class PullResponse {
        static final String records = "records";
        static final String moreAvailable = "moreAvailable";
        static final String peerKnowledgeUpdate = "peerKnowledgeUpdate";
    }

    static final class PushQueryRequest {
        static final String canProvide = "canProvide";
        static final String peerKnowledge = "peerKnowledge";
    }

    static final class PushQueryResponse {
        static final String desired = "desired";
        static final String peerKnowledgeUpdate = "peerKnowledgeUpdate";
    }

    static final class PushRequest {
        static final String records = "records";
        static final String peerKnowledge = "peerKnowledge";
    }
    
    static final class PushResponse {
        static final String peerKnowledgeUpdate = "peerKnowledgeUpdate";
    }

    static final class ErrorResponse {
        static final String code = "code";
        static final String message = "message";
    }

    /**
     * These keys are read from the top level of a time response object, not from a nested object.
     */
    static final class TimeSample {
        static final String time = "time";
        static final String distance = "distance";
        static final String maxError = "maxError";
    }

    static final class LocalPeer {
        static final String id = "id";
        static final String meta = "meta";
        static final String metaVersion = "metaVersion";
        /**
         * The key differs from the field name: per-transport sync info sits under sync, in an
         * object whose own keys are transport names.
         */
        static final String syncInfos = "sync";
    }

    static final class LocalPeerSyncInfo {
        static final String info = "info";
        static final String infoVersion = "infoVersion";
    }

    static final class RemotePeer {
        static final String id = "id";
        static final String meta = "meta";
        static final String metaVersion = "metaVersion";
        static final String syncInfos = "sync";
    }

    static final class RemotePeerSyncInfo {
        static final String info = "info";
        static final String infoVersion = "infoVersion";
        /**
         * Shortened keys: contactMe fills lastContactWithMe and contactAny fills
         * lastContactWithAnyone.
         */
        static final String lastContactWithMe = "contactMe";
        static final String lastContactWithAnyone = "contactAny";
    }

    static final class Record {
        static final String number = "number";
        static final String createdBy = "createdBy";
        static final String createdAt = "createdAt";
        static final String timestamp = "timestamp";
        static final String channels = "channels";
        static final String meta = "meta";
        static final String payloads = "payloads";
    }
    
    static final class Payload {
        static final String quality = "quality";
        /**
         * The payload kind is stored under type, and its value is one of the PayloadDataType
         * codes.
         */
        static final String dataType = "type";
        static final String data = "data";
        static final String meta = "meta";
    }

    /**
     * Single-letter codes matched exactly by decodeDataType; any other value makes the payload
     * decode to null.
     */
    static final class PayloadDataType {
        static final String string = "s";
        static final String json = "j";
        static final String binary = "b";
        static final String file = "f";
    }

    /**
     * These strings are both values of quality fields and keys inside per-quality knowledge
     * objects; decodeQuality maps any other string to null.
     */
    static final class PayloadQuality {
        static final String low = "low";
        static final String medium = "medium";
        static final String high = "high";
    }
}
