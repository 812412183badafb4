package com.lorrirel.datasync.peers;

import java.util.Collection;

/**
 * This node's own peer and the remote peers it has learned about.
 */
public interface Peers {

    LocalPeer getLocal();

    Collection<RemotePeer> getRemotes();
}
