/*
 * Bundles the repositories and peer set with a codec factory and with action and handler
 * factories, so callers reach every sync operation through one holder. The constructor builds each
 * object once, and the accessors always return those same instances.
 */
package com.lorrirel.datasync.sync.operations;

import com.lorrirel.datasync.peers.InternalPeers;
import com.lorrirel.datasync.repository.Repositories;
import com.lorrirel.datasync.sync.codec.MessageCodecFactory;
import com.lorrirel.datasync.sync.operations.actions.Actions;
import com.lorrirel.datasync.sync.operations.handlers.Handlers;

public class DataOperations {
    private final MessageCodecFactory mMessageCodecFactory = new MessageCodecFactory();
    private final Repositories mRepositories;
    private final InternalPeers mPeers;
    private final Actions mActions;
    private final Handlers mHandlers;


    /**
     * Actions and Handlers receive the same repos and peers passed here, so actions, handlers and
     * this holder all share one view of repositories and peers.
     */
    public DataOperations(Repositories repos, InternalPeers peers) {
        mRepositories = repos;
        mPeers = peers;
        mActions = new Actions(repos, peers);
        mHandlers = new Handlers(repos, peers);
    }


    public MessageCodecFactory getMessageCodecFactory() {
        return mMessageCodecFactory;
    }


    public Repositories getRepositories() {
        return mRepositories;
    }


    public InternalPeers getPeers() {
        return mPeers;
    }


    public Actions actions() {
        return mActions;
    }


    public Handlers handlers() {
        return mHandlers;
    }
}
