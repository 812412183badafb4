/*
 * Immutable description of this node as it is sent to others, with local-kind sync infos; it is
 * built only through create, and the superclass turns null meta or sync infos into empty ones.
 */
package com.lorrirel.datasync.peers;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.ImmutableMap;

/**
 * A peer as it describes itself to others.
 */
public final class LocalPeer extends PeerInfo<LocalPeerSyncInfo> {

    private LocalPeer(PeerId id, Metadata meta, long metaVersion, ImmutableMap<String, LocalPeerSyncInfo> syncInfos) {
        super(id, meta, metaVersion, syncInfos);
    }

    public static LocalPeer create(PeerId id, Metadata meta, long metaVersion, ImmutableMap<String, LocalPeerSyncInfo> syncInfos) {
        return new LocalPeer(id, meta, metaVersion, syncInfos);
    }
}
