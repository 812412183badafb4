/*
 * Answers a peer-information exchange. The sender's own peer entry and its list of remotes are
 * merged into the local InternalPeers, and then the local peer and local remotes are read back and
 * returned. The merge runs before the read, so the reply already reflects whatever the request
 * added.
 */
package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.peers.InternalPeers;
import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.RemotePeer;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;

import java.util.Collection;
import java.util.logging.Logger;

/**
 * Handler class for "info" requests. InfoRequest provides information about the sender, the
 * response informs about the receiver.
 */
public class InfoHandler implements Handler<InfoRequest, InfoResponse> {
	private static final Logger logger = Logger.getLogger(InfoHandler.class.getName());

	private final InternalPeers mPeers;

	public InfoHandler(InternalPeers peers){
		mPeers = peers;
	}

	@Override
	public InfoResponse handle(InfoRequest req) {
		// InfoRequest never returns a null remotes collection, because a missing one arrives as an
		// empty read-only collection; the sender's self entry may still be null.
		logger.info("handle InfoRequest: "+req);
		LocalPeer remoteSelf = req.getSelf();
		Collection<RemotePeer> otherRemotes = req.getRemotes();

		// update peers
		mPeers.updateWithExternalInfo(remoteSelf, otherRemotes);

		LocalPeer self = mPeers.getLocal();
		Collection<RemotePeer> remotes = mPeers.getRemotes();
		return InfoResponse.builder()
				.setSelf(self)
				.setRemotes(remotes)
				.build();
	}
}
