package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;

/**
 * Response to a push request: the peer knowledge the pusher lacks.
 */
public class PushResponse implements Response {
	private final PeerKnowledge mPeerKnowledgeUpdate;

	/**
	 * A missing update becomes PeerKnowledge.none(), so the getter never returns null.
	 */
	private PushResponse(PeerKnowledge peerKnowledgeUpdate){
		mPeerKnowledgeUpdate = (peerKnowledgeUpdate != null) ? peerKnowledgeUpdate : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public PeerKnowledge getPeerKnowledgeUpdate() {
		return mPeerKnowledgeUpdate;
	}

	public static class Builder {
		private PeerKnowledge mPeerKnowledgeUpdate;

		public PushResponse build(){
			return new PushResponse(mPeerKnowledgeUpdate);
		}

		public Builder setPeerKnowledgeUpdate(PeerKnowledge peerKnowledgeUpdate) {
			this.mPeerKnowledgeUpdate = peerKnowledgeUpdate;
			return this;
		}
	}
}
