/*
 * Immutable snapshot of a repository's knowledge: a PeerKnowledge keyed by knowing peer, with this
 * node's holdings under its own id, plus the same own holdings split by channel.
 * addRecordKnowledge derives record-and-quality knowledge from a stored record and adds it under
 * the own id and under each of the record's channels. The remote methods add other peers'
 * knowledge and skip the own id. Each method returns a new MyKnowledge that shares unchanged parts
 * with the old one, so callers must keep the returned value.
 */
package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A repository's knowledge: what this peer holds (in the peer knowledge under its own id, and per
 * channel) and what remote peers hold. Remote knowledge never changes what this peer holds, so
 * remote entries under this peer's own id are ignored.
 */
public class MyKnowledge {
    private final PeerId mMyPeerId;
    private final PeerKnowledge mPeerKnowledge;
    private final RecordKnowledgeByChannel mOwnRecordKnowledgeByChannel;

    private MyKnowledge(PeerId myPeerId, PeerKnowledge peerKnowledge, RecordKnowledgeByChannel ownRecordKnowledgeByChannel) {
        mMyPeerId = myPeerId;
        mPeerKnowledge = peerKnowledge;
        mOwnRecordKnowledgeByChannel = ownRecordKnowledgeByChannel;
    }

    /**
     * Starting point with nothing known; the peer id fixed here is what later calls use to tell
     * own knowledge from remote knowledge.
     */
    public static MyKnowledge none(PeerId myPeerId) {
        return new MyKnowledge(myPeerId, PeerKnowledge.none(), RecordKnowledgeByChannel.NONE);
    }

    public PeerKnowledge getPeerKnowledge() {
        return mPeerKnowledge;
    }

    public RecordKnowledgeByChannel getOwnRecordKnowledgeByChannel() {
        return mOwnRecordKnowledgeByChannel;
    }

    public MyKnowledge addRecordKnowledge(Record record, Payload payload) {
        // A single payload is wrapped as a one-entry PayloadsByQuality, so both overloads share
        // one path.
        return addRecordKnowledge(record, PayloadsByQuality.one(payload));
    }

    public MyKnowledge addRecordKnowledge(Record record, PayloadsByQuality payloads) {
        // Adds the record id once per payload quality; for example, payloads in two qualities make
        // the record known in both.
        RecordKnowledge added = RecordKnowledge.none();
        for (Payload payload : payloads) {
            added = added.add(record.getId(), payload.getQuality());
        }
        RecordKnowledgeByChannel byChannel = mOwnRecordKnowledgeByChannel;
        // A record without channels is still added to the peer knowledge, just under no channel.
        if (record.getChannels() != null) {
            for (Channel channel : record.getChannels()) {
                // put unions into the channel's existing knowledge, so records already known on
                // that channel are kept.
                byChannel = byChannel.put(channel, added);
            }
        }
        // Own holdings go under this node's id, the same value that was put into the channel map.
        return new MyKnowledge(mMyPeerId, mPeerKnowledge.add(mMyPeerId, added), byChannel);
    }

    public MyKnowledge addRemotePeerKnowledge(PeerKnowledge peerKnowledge) {
        PeerKnowledge res = mPeerKnowledge;
        for (PeerId knowingPeer : peerKnowledge.getKnowingPeers()) {
            // Own id skipped: what this node holds changes only through addRecordKnowledge, never
            // through a remote's claim about us.
            if (!knowingPeer.equals(mMyPeerId)) {
                res = res.add(knowingPeer, peerKnowledge.getForKnowingPeer(knowingPeer));
            }
        }
        return new MyKnowledge(mMyPeerId, res, mOwnRecordKnowledgeByChannel);
    }

    public MyKnowledge addRemotePeerKnowledgeEntry(RemotePeerKnowledgeEntry entry) {
        // Wraps one entry into the nested shape knowing peer, creating peer, quality, numbers. A
        // null quality or empty numbers leave this quality map empty.
        KnowledgeInfoByQuality knowledge = KnowledgeInfoByQuality.none()
                .merge(entry.getQuality(), KnowledgeInfo.create(entry.getRecordNumbers()));
        RecordKnowledge recordKnowledge = RecordKnowledge.none().add(entry.getCreatingPeer(), knowledge);
        // Goes through addRemotePeerKnowledge, so the own-id check applies to single entries too.
        return addRemotePeerKnowledge(PeerKnowledge.none().add(entry.getKnowingPeer(), recordKnowledge));
    }

    /**
     * The records this peer holds, per channel of the record.
     */
    public static class RecordKnowledgeByChannel extends KnowledgeMap<Channel, RecordKnowledge, RecordKnowledgeByChannel> {
        private static final RecordKnowledgeByChannel NONE = new RecordKnowledgeByChannel(Collections.<Channel, RecordKnowledge>emptyMap());

        private RecordKnowledgeByChannel(Map<Channel, RecordKnowledge> entries) {
            super(entries);
        }

        @Override
        RecordKnowledgeByChannel create(Map<Channel, RecordKnowledge> entries) {
            // An empty map gives the shared NONE, as the base class's create requires.
            return entries.isEmpty() ? NONE : new RecordKnowledgeByChannel(entries);
        }

        public RecordKnowledge getForChannel(Channel channel) {
            RecordKnowledge knowledge = value(channel);
            // An unknown channel gives empty knowledge instead of null, so callers can combine
            // results without checks.
            return knowledge != null ? knowledge : RecordKnowledge.none();
        }

        public RecordKnowledge getForChannels(Collection<Channel> channels) {
            RecordKnowledge res = RecordKnowledge.none();
            for (Channel channel : channels) {
                // Adds each channel's knowledge in turn; an empty collection gives none().
                res = res.add(getForChannel(channel));
            }
            return res;
        }
    }
}
