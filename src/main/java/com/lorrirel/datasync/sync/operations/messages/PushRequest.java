/*
 * Carries records with their payloads being pushed to a peer, together with the sender's peer
 * knowledge, built through the Builder.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;

import java.util.Collection;
import java.util.Collections;

/**
 * Pushes a list of records to a peer.
 */
public class PushRequest implements Request {
	private final Collection<RecordWithPayloads> mRecords;
	private final PeerKnowledge mPeerKnowledge;

	private PushRequest(Collection<RecordWithPayloads> records, PeerKnowledge peerKnowledge){
		// A null collection becomes an empty list, and the field is a read-only view over it. Peer
		// knowledge falls back to PeerKnowledge.none(), so neither getter returns null.
		mRecords = Collections.unmodifiableCollection((records != null) ? records : Collections.emptyList());
		mPeerKnowledge = (peerKnowledge != null) ? peerKnowledge : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public Collection<RecordWithPayloads> getRecords(){
		return mRecords;
	}

	public PeerKnowledge getPeerKnowledge(){
		return mPeerKnowledge;
	}

	public static class Builder {
		private Collection<RecordWithPayloads> mRecords;
		private PeerKnowledge mPeerKnowledge;

		public PushRequest build(){
			// Defaults are applied before the constructor applies its own, so a builder with
			// nothing set yields an empty record list and none() knowledge.
			return new PushRequest(mRecords != null ? mRecords : Collections.emptyList(),
					mPeerKnowledge != null ? mPeerKnowledge : PeerKnowledge.none());
		}

		public Builder setRecords(Collection<RecordWithPayloads> records) {
			this.mRecords = records;
			return this;
		}

		public Builder setPeerKnowledge(PeerKnowledge peerKnowledge) {
			this.mPeerKnowledge = peerKnowledge;
			return this;
		}
	}
}
