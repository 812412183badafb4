package com.lorrirel.datasync.sync.operations.handlers;

import com.lorrirel.datasync.peers.InternalPeers;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.Repositories;
import com.lorrirel.datasync.sync.operations.messages.InfoRequest;
import com.lorrirel.datasync.sync.operations.messages.InfoResponse;
import com.lorrirel.datasync.sync.operations.messages.PullRequest;
import com.lorrirel.datasync.sync.operations.messages.PullResponse;
import com.lorrirel.datasync.sync.operations.messages.PushQueryRequest;
import com.lorrirel.datasync.sync.operations.messages.PushQueryResponse;
import com.lorrirel.datasync.sync.operations.messages.PushRequest;
import com.lorrirel.datasync.sync.operations.messages.PushResponse;
import com.lorrirel.datasync.sync.operations.messages.TimeRequest;
import com.lorrirel.datasync.sync.operations.messages.TimeResponse;

/**
 * Public interface for request handlers that come from remote peers.
 */
public class Handlers {
	// shared by all handlers
	private final Repositories mRepos;
	/**
	 * Both fields are handed to each handler built below; no handler outlives a single call.
	 */
	private final InternalPeers mPeers;

	/**
	 * Creates request handlers.
	 * @param repos the local repositories (can be read from and written to).
	 * @param peers the local peers
	 */
	public Handlers(Repositories repos, InternalPeers peers){
		mRepos = repos;
		mPeers = peers;
	}

	/**
	 * Returns the local repositories.
	 * @return local repositories
	 */
	public Repositories getRepos(){
		return mRepos;
	}

	/**
	 * Returns the local peers.
	 * @return local peers
	 */
	public InternalPeers getPeers(){
		return mPeers;
	}

	/**
	 * Returns a response to an info request.
	 * @param req incoming request
	 * @return response to request
	 */
	public InfoResponse handle(InfoRequest req){
		// A fresh handler is built per request, so no handler state carries over between calls.
		return new InfoHandler(mPeers).handle(req);
	}

	/**
	 * Returns a pull response to an repository pull request.
	 * @param realm repository realm
	 * @param req incoming request
	 * @return response to request
	 */
	public PullResponse handle(Realm realm, PullRequest req){
		// The realm picks which local repository serves this pull.
		return new PullHandler(mRepos.get(realm)).handle(req);
	}

	/**
	 * Writes the pushed records into this realm's repository and merges the sender's peer
	 * knowledge.
	 */
	public PushResponse handle(Realm realm, PushRequest req){
		return new PushHandler(mRepos.get(realm)).handle(req);
	}

	/**
	 * Reports which offered records this realm's repository lacks; no records are transferred
	 * here.
	 */
	public PushQueryResponse handle(Realm realm, PushQueryRequest req){
		return new PushQueryHandler(mRepos.get(realm)).handle(req);
	}

	public TimeResponse handle(TimeRequest req){
		// Time requests read the clock shared by the repositories, not a realm's repository.
		return new TimeHandler(mRepos.getClock()).handle(req);
	}
}
