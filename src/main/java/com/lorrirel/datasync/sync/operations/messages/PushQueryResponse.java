/*
 * Carries the records the receiver of a push query wants, as RecordKnowledge, together with its
 * peer knowledge update; both are filled in through the Builder.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;

/**
 * Response to a push query.
 */
public class PushQueryResponse implements Response {
	private final RecordKnowledge mDesired;
	private final PeerKnowledge mPeerKnowledgeUpdate;

	private PushQueryResponse(RecordKnowledge desired, PeerKnowledge peerKnowledgeUpdate){
		// Null falls back to none(), so getDesired and getPeerKnowledgeUpdate never return null.
		mDesired = (desired != null) ? desired : RecordKnowledge.none();
		mPeerKnowledgeUpdate = (peerKnowledgeUpdate != null) ? peerKnowledgeUpdate : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public RecordKnowledge getDesired(){
		return mDesired;
	}

	public PeerKnowledge getPeerKnowledgeUpdate(){
		return mPeerKnowledgeUpdate;
	}

	public static class Builder {
		private RecordKnowledge mDesired;
		private PeerKnowledge mPeerKnowledgeUpdate;

		public PushQueryResponse build(){
			// Applies the same none() defaults as the constructor before passing the values on, so
			// either check alone would give non-null fields.
			return new PushQueryResponse(mDesired != null ? mDesired : RecordKnowledge.none(),
					mPeerKnowledgeUpdate != null ? mPeerKnowledgeUpdate : PeerKnowledge.none());
		}

		public Builder setDesired(RecordKnowledge desired) {
			this.mDesired = desired;
			return this;
		}

		public Builder setPeerKnowledgeUpdate(PeerKnowledge peerKnowledgeUpdate) {
			this.mPeerKnowledgeUpdate = peerKnowledgeUpdate;
			return this;
		}
	}

}
