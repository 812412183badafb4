/*
 * Holds, for each knowing peer, a RecordKnowledge of what that peer is known to hold, stored in a
 * KnowledgeMap keyed by PeerId. The factory hook create hands back the shared NONE instance for
 * every empty map, and lookups of unknown peers give RecordKnowledge.none() instead of null.
 */
package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.peers.PeerId;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * What each knowing peer is known to hold.
 */
public class PeerKnowledge extends KnowledgeMap<PeerId, RecordKnowledge, PeerKnowledge> {
    private static final PeerKnowledge NONE = new PeerKnowledge(Collections.<PeerId, RecordKnowledge>emptyMap());

    private PeerKnowledge(Map<PeerId, RecordKnowledge> entries) {
        super(entries);
    }

    public static PeerKnowledge none() {
        return NONE;
    }

    @Override
    PeerKnowledge create(Map<PeerId, RecordKnowledge> entries) {
        // Empty maps come back as the one shared NONE instance, so an empty result allocates
        // nothing.
        return entries.isEmpty() ? NONE : new PeerKnowledge(entries);
    }

    public boolean isNone() {
        return isEmpty();
    }

    /**
     * Adds to what the knowing peer holds. Null arguments change nothing.
     */
    public PeerKnowledge add(PeerId knowingPeer, RecordKnowledge knowledge) {
        return put(knowingPeer, knowledge);
    }

    public Set<PeerId> getKnowingPeers() {
        return keys();
    }

    public RecordKnowledge getForKnowingPeer(PeerId knowingPeer) {
        RecordKnowledge knowledge = value(knowingPeer);
        // A peer with no entry yields RecordKnowledge.none(), so callers can chain calls without
        // null checks.
        return knowledge != null ? knowledge : RecordKnowledge.none();
    }
}
