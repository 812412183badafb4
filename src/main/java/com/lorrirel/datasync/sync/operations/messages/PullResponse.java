/*
 * Carries the records returned by a pull, whether more matched than were sent, and the responder's
 * knowledge update. The constructor replaces a null record collection with an empty one and a null
 * update with PeerKnowledge.none(), so the getters return non-null values.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;

import java.util.Collection;
import java.util.Collections;

/**
 * Response to a pull request. See PullRequest.
 */
public class PullResponse implements Response {
	private final Collection<RecordWithPayloads> mRecords;
	private final boolean mMoreAvailable;
	private final PeerKnowledge mPeerKnowledgeUpdate;

	private PullResponse(Collection<RecordWithPayloads> records, boolean moreAvailable, PeerKnowledge peerKnowledgeUpdate){
		// Wrapped as a read-only view, so the result of getRecords cannot be modified, though
		// changes to the caller's collection still show through.
		mRecords = Collections.unmodifiableCollection((records != null) ? records : Collections.emptyList());
		mMoreAvailable = moreAvailable;
		mPeerKnowledgeUpdate = (peerKnowledgeUpdate != null) ? peerKnowledgeUpdate : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public Collection<RecordWithPayloads> getRecords(){
		return mRecords;
	}

	public boolean isMoreAvailable(){
		return mMoreAvailable;
	}

	public PeerKnowledge getPeerKnowledgeUpdate() {
		return mPeerKnowledgeUpdate;
	}

	/**
	 * Builder class for PullResponse.
	 */
	public static class Builder {
		private Collection<RecordWithPayloads> mRecords;
		/**
		 * Defaults to false, so a response built without setMoreAvailable tells the puller nothing
		 * further is waiting.
		 */
		private boolean mMoreAvailable = false;
		private PeerKnowledge mPeerKnowledgeUpdate;

		public PullResponse build(){
			return new PullResponse(mRecords, mMoreAvailable, mPeerKnowledgeUpdate);
		}

		public Builder setRecords(Collection<RecordWithPayloads> records) {
			mRecords = records;
			return this;
		}

		public Builder setMoreAvailable(boolean moreAvailable) {
			mMoreAvailable = moreAvailable;
			return this;
		}

		public Builder setPeerKnowledgeUpdate(PeerKnowledge peerKnowledgeUpdate) {
			mPeerKnowledgeUpdate = peerKnowledgeUpdate;
			return this;
		}
	}
}
