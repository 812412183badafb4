/*
 * Carries the responder's own peer entry and its remote peers, assembled through the Builder.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.RemotePeer;

import java.util.Collection;

/**
 * Response to an info request. See InfoRequest.
 */
public class InfoResponse implements Response {
	private final LocalPeer mSelf;
	private final Collection<RemotePeer> mRemotes;

	private InfoResponse(LocalPeer self, Collection<RemotePeer> remotes){
		mSelf = self;
		// Unlike InfoRequest, the collection is stored as passed, neither wrapped read-only nor
		// defaulted. getRemotes therefore returns null if setRemotes was never called, and
		// otherwise exposes the collection the builder was given.
		mRemotes = remotes;
	}

	public static Builder builder(){
		return new Builder();
	}

	public LocalPeer getSelf(){
		return mSelf;
	}

	public Collection<RemotePeer> getRemotes() {
		return mRemotes;
	}

	/**
	 * Builder class for InfoResponse.
	 */
	public static class Builder {
		private LocalPeer mSelf;
		private Collection<RemotePeer> mRemotes;

		public InfoResponse build(){
			return new InfoResponse(mSelf, mRemotes);
		}

		public Builder setSelf(LocalPeer self) {
			mSelf = self;
			return this;
		}

		public Builder setRemotes(Collection<RemotePeer> remotes) {
			mRemotes = remotes;
			return this;
		}
	}
}
