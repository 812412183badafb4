/*
 * Carries the record knowledge a peer offers to send, plus its peer knowledge, so the receiver can
 * reply with the records it wants.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;

/**
 * Message to send a list of records that a peer can provide.
 */
public class PushQueryRequest implements Request {
	private final RecordKnowledge mCanProvide;
	private final PeerKnowledge mPeerKnowledge;

	private PushQueryRequest(RecordKnowledge canProvide, PeerKnowledge peerKnowledge){
		// Either field falls back to its none() value when null, so both getters return non-null
		// values.
		mCanProvide = (canProvide != null) ? canProvide : RecordKnowledge.none();
		mPeerKnowledge = (peerKnowledge != null) ? peerKnowledge : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public RecordKnowledge getCanProvide(){
		return mCanProvide;
	}

	public PeerKnowledge getPeerKnowledge(){
		return mPeerKnowledge;
	}

	public static class Builder {
		private RecordKnowledge mCanProvide;
		private PeerKnowledge mPeerKnowledge;

		public PushQueryRequest build(){
			// Nulls are replaced here as well as in the constructor, so a build with no setters
			// called still yields none() for both fields.
			return new PushQueryRequest(mCanProvide != null ? mCanProvide : RecordKnowledge.none(),
					mPeerKnowledge != null ? mPeerKnowledge : PeerKnowledge.none());
		}

		public Builder setCanProvide(RecordKnowledge canProvide) {
			this.mCanProvide = canProvide;
			return this;
		}

		public Builder setPeerKnowledge(PeerKnowledge peerKnowledge) {
			this.mPeerKnowledge = peerKnowledge;
			return this;
		}
	}
}
