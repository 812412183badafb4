/*
 * Factory that builds each kind of action from the repositories and peer set it holds.
 * Realm-scoped actions look up that realm's repository at creation, so each new action is bound to
 * one repository for its lifetime. Time and info actions take the repositories' clock or the peer
 * set instead.
 */
package com.lorrirel.datasync.sync.operations.actions;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.peers.InternalPeers;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.Repositories;

public class Actions {
    private final Repositories mRepos;
    private final InternalPeers mPeers;


    public Actions(Repositories repos, InternalPeers peers) {
        mRepos = repos;
        mPeers = peers;
    }


    public Repositories getRepos() {
        return mRepos;
    }


    public InternalPeers getPeers() {
        return mPeers;
    }


    public TimeAction createTime() {
        return new TimeAction(mRepos.getClock());
    }


    public InfoAction createInfo() {
        return new InfoAction(mPeers);
    }


    /**
     * Filter and limit are passed through untouched; PullAction turns a null filter into
     * accept-all, and a null limit is forwarded as is into the request.
     */
    public PullAction createPull(Realm realm, RecordFilter filter, Integer limit) {
        return new PullAction(
                mRepos.get(realm),
                filter,
                limit
        );
    }


    public PushAction createPush(Realm realm, RecordFilter filter, Integer limit) {
        return new PushAction(
                mRepos.get(realm),
                filter,
                limit
        );
    }


    public PushQueryAction createPushQuery(Realm realm) {
        return new PushQueryAction(
                mRepos.get(realm)
        );
    }


    /**
     * Same arguments as a plain push, but the resulting action first asks the remote what it wants
     * before pushing.
     */
    public TwoStepPushAction createTwoStepPush(Realm realm, RecordFilter filter, Integer limit) {
        return new TwoStepPushAction(
                mRepos.get(realm),
                filter,
                limit
        );
    }

}
