package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Which records, and in which qualities, are known, per creating peer.
 */
public class RecordKnowledge extends KnowledgeMap<PeerId, KnowledgeInfoByQuality, RecordKnowledge> {
    private static final RecordKnowledge NONE = new RecordKnowledge(Collections.<PeerId, KnowledgeInfoByQuality>emptyMap());

    private RecordKnowledge(Map<PeerId, KnowledgeInfoByQuality> entries) {
        super(entries);
    }

    public static RecordKnowledge none() {
        return NONE;
    }

    @Override
    RecordKnowledge create(Map<PeerId, KnowledgeInfoByQuality> entries) {
        return entries.isEmpty() ? NONE : new RecordKnowledge(entries);
    }

    public boolean isNone() {
        return isEmpty();
    }

    /**
     * Adds to what is known of the creating peer's records. Null arguments change nothing.
     */
    public RecordKnowledge add(PeerId creatingPeer, KnowledgeInfoByQuality knowledge) {
        return put(creatingPeer, knowledge);
    }

    public RecordKnowledge add(RecordKnowledge other) {
        return union(other);
    }

    public RecordKnowledge add(RecordId recordId, Quality quality) {
        return add(recordId.getCreatingPeer(), KnowledgeInfoByQuality.none().add(quality, recordId.getRecordNumber()));
    }

    public Set<PeerId> getPeers() {
        return keys();
    }

    public KnowledgeInfoByQuality getForCreatingPeer(PeerId creatingPeer) {
        KnowledgeInfoByQuality knowledge = value(creatingPeer);
        return knowledge != null ? knowledge : KnowledgeInfoByQuality.none();
    }

    /**
     * Whether the record is known in the quality, or in any quality when it is null.
     */
    public boolean contains(RecordId recordId, Quality quality) {
        return getForCreatingPeer(recordId.getCreatingPeer()).contains(recordId.getRecordNumber(), quality);
    }
}
