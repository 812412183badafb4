package com.lorrirel.datasync.peers;

import java.util.Collection;

/**
 * Peers as the sync operations use them.
 */
public interface InternalPeers extends Peers {

    /**
     * Merges what a remote told about itself and about the peers it knows.
     */
    void updateWithExternalInfo(LocalPeer remoteSelf, Collection<RemotePeer> otherRemotes);
}
