/*
 * Describes which records a puller wants and what it already knows: optional channel, quality and
 * timestamp bounds, record knowledge to restrict to or exclude, a result limit, and the puller's
 * peer knowledge. Values are gathered in the Builder and fixed at build time. Only the exclude set
 * and the peer knowledge get defaults; every other field stays null when unset.
 */
package com.lorrirel.datasync.sync.operations.messages;

import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Set;

/**
 * Request to pull records from remote.
 */
public class PullRequest implements Request {
	private final RecordKnowledge mRestrict;
	private final RecordKnowledge mExclude;
	private final Set<Channel> mChannels;
	/**
	 * Boxed so that null can mean the bound was not set.
	 */
	private final Long mMinTimestamp;
	private final Long mMaxTimestamp;
	private final Quality mMinQuality;
	private final Quality mMaxQuality;
	private final Integer mLimit;
	private final PeerKnowledge mPeerKnowledge;

	/**
	 * Takes exclude before restrict, the reverse of the field order. build passes its fields in
	 * this same order, so a new call site must not swap the two.
	 */
	private PullRequest(RecordKnowledge exclude, RecordKnowledge restrict, Quality minQuality, Quality maxQuality,
			Set<Channel> channels, Long minTimestamp, Long maxTimestamp, Integer limit, PeerKnowledge peerKnowledge){
		mRestrict = restrict;
		// Exclude and peer knowledge fall back to their none() values, so getExclude and
		// getPeerKnowledge never return null. getRestrict, the quality and timestamp bounds, the
		// channels and the limit may.
		mExclude = (exclude != null) ? exclude : RecordKnowledge.none();
		mMinQuality = minQuality;
		mMaxQuality = maxQuality;
		mChannels = channels;
		mMinTimestamp = minTimestamp;
		mMaxTimestamp = maxTimestamp;
		mLimit = limit;
		mPeerKnowledge = (peerKnowledge != null) ? peerKnowledge : PeerKnowledge.none();
	}

	public static Builder builder(){
		return new Builder();
	}

	public RecordKnowledge getRestrict() {
		return mRestrict;
	}

	public RecordKnowledge getExclude() {
		return mExclude;
	}

	public Quality getMinQuality() {
		return mMinQuality;
	}

	public Quality getMaxQuality() {
		return mMaxQuality;
	}

	public Set<Channel> getChannels() {
		return mChannels;
	}

	public Long getMinTimestamp() {
		return mMinTimestamp;
	}

	public Long getMaxTimestamp() {
		return mMaxTimestamp;
	}

	public Integer getLimit() {
		return mLimit;
	}

	public PeerKnowledge getPeerKnowledge() {
		return mPeerKnowledge;
	}

	/**
	 * Builder class for PullRequest.
	 */
	public static class Builder {
		private RecordKnowledge mExclude;
		private RecordKnowledge mRestrict;
		private Quality mMinQuality;
		private Quality mMaxQuality;
		private Set<Channel> mChannels;
		private Long mMinTimestamp;
		private Long mMaxTimestamp;
		private Integer mLimit;
		private PeerKnowledge mPeerKnowledge;

		public PullRequest build(){
			return new PullRequest(mExclude, mRestrict, mMinQuality, mMaxQuality, mChannels, mMinTimestamp, mMaxTimestamp, mLimit, mPeerKnowledge);
		}

		public Builder setChannels(Set<Channel> channels) {
			mChannels = channels;
			return this;
		}

		public Builder setExclude(RecordKnowledge exclude) {
			mExclude = exclude;
			return this;
		}

		public Builder setRestrict(RecordKnowledge restrict) {
			mRestrict = restrict;
			return this;
		}

		/**
		 * Sets both bounds to the same value; for example, setQuality(q) leaves min and max both
		 * q. A later setMinQuality or setMaxQuality call replaces just that one bound.
		 */
		public Builder setQuality(Quality quality){
			return setMinQuality(quality)
					.setMaxQuality(quality);
		}

		public Builder setMinQuality(Quality minQuality) {
			mMinQuality = minQuality;
			return this;
		}

		public Builder setMaxQuality(Quality maxQuality) {
			mMaxQuality = maxQuality;
			return this;
		}

		public Builder setMinTimestamp(Long minTimestamp) {
			mMinTimestamp = minTimestamp;
			return this;
		}

		public Builder setMaxTimestamp(Long maxTimestamp) {
			mMaxTimestamp = maxTimestamp;
			return this;
		}

		public Builder setLimit(Integer limit) {
			mLimit = limit;
			return this;
		}

		public Builder setPeerKnowledge(PeerKnowledge peerKnowledge) {
			mPeerKnowledge = peerKnowledge;
			return this;
		}
	}
}
