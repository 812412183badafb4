/*
 * Immutable view of another peer, as held in the peer map, whose per-transport sync infos also
 * carry contact times; it is built only through create, with null meta or sync infos made empty.
 */
package com.lorrirel.datasync.peers;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.ImmutableMap;

/**
 * Another peer as known here.
 */
public final class RemotePeer extends PeerInfo<RemotePeerSyncInfo> {

    private RemotePeer(PeerId id, Metadata meta, long metaVersion, ImmutableMap<String, RemotePeerSyncInfo> syncInfos) {
        super(id, meta, metaVersion, syncInfos);
    }

    public static RemotePeer create(PeerId id, Metadata meta, long metaVersion, ImmutableMap<String, RemotePeerSyncInfo> syncInfos) {
        return new RemotePeer(id, meta, metaVersion, syncInfos);
    }
}
