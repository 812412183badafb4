/*
 * Exchanges peer information with a remote peer: it sends the local peer and every known remote,
 * waits for the reply, and merges the remote's self-description and remote list back into the
 * local peer set. The request is sent with Realm.none(), so it is not bound to any repository.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.peers.InternalPeers;
import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.RemotePeer;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.RequestDispatcher;

import java.util.Collection;
import java.util.logging.Logger;

public class InfoAction extends BaseAction<InfoResponse> {
    private static final Logger logger = Logger.getLogger(InfoAction.class.getName());

    private final InternalPeers mPeers;


    public InfoAction(InternalPeers peers) {
        mPeers = peers;
    }


    @Override
    public <T> InfoResponse execute(RequestDispatcher<T> dispatcher, T transport) throws Exception {
        InfoRequest req = createRequest();
        Realm realm = Realm.none();

        // If get() throws, the exception leaves execute before handleResponse runs, so the peer
        // set is only changed after a reply has arrived.
        InfoResponse resp = dispatcher.request(
                realm,
                req,
                transport,
                InfoResponse.class
        ).get();

        handleResponse(resp);
        return resp;
    }


    private InfoRequest createRequest() {
        LocalPeer self = mPeers.getLocal();
        Collection<RemotePeer> remotes = mPeers.getRemotes();

        return InfoRequest.builder()
                .setSelf(self)
                .setRemotes(remotes)
                .build();
    }


    /**
     * The remote's own description arrives as a LocalPeer, since it is that peer's view of itself;
     * both parts are merged in one call.
     */
    private void handleResponse(InfoResponse resp) {
        LocalPeer remoteSelf = resp.getSelf();
        Collection<RemotePeer> otherRemotes = resp.getRemotes();

        mPeers.updateWithExternalInfo(remoteSelf, otherRemotes);
    }

}
