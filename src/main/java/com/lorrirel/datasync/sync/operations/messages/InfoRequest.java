/*
 * Carries the sender's own peer entry and the remote peers it knows, assembled through the
 * Builder.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.peers.LocalPeer;
import com.lorrirel.datasync.peers.RemotePeer;

import java.util.Collection;
import java.util.Collections;

/**
 * Request to exchange peer information.
 */
public class InfoRequest implements Request {
	private final LocalPeer mSelf;
	private final Collection<RemotePeer> mRemotes;

	private InfoRequest(LocalPeer self, Collection<RemotePeer> remotes){
		mSelf = self;
		// A null remotes collection becomes an empty list. Either way the field is a read-only
		// view, so callers of getRemotes cannot modify it, though later changes to the collection
		// passed in still show through.
		mRemotes = Collections.unmodifiableCollection((remotes != null) ? remotes : Collections.emptyList());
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
	 * Builder class for InfoRequest.
	 */
	public static class Builder {
		private LocalPeer mSelf;
		private Collection<RemotePeer> mRemotes;

		public InfoRequest build(){
			return new InfoRequest(mSelf, mRemotes);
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
