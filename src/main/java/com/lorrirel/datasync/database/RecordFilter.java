/*
 * Holds a fixed set of optional criteria, built through Builder, and tests stored records and
 * payloads against them. acceptsRecord and acceptsPayload share the channel and timestamp checks.
 * Only acceptsPayload applies the quality bounds and passes the payload's quality to the knowledge
 * checks, while acceptsRecord passes null. mutable turns a filter back into a builder, so a caller
 * can change one criterion and build a new filter.
 */
package com.lorrirel.datasync.database;

import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Collections;
import java.util.Set;

/**
 * Selects records and payloads. Every criterion that is null accepts everything.
 *
 * A record must be published on one of the channels (an empty set accepts nothing) and have its
 * timestamp within the inclusive bounds. A payload must also have its quality within the
 * inclusive bounds, be known in that quality to restrict, and not be known in that quality to
 * exclude. A record itself is accepted only when exclude knows it in no quality, since whoever
 * excludes it holds it already. The processing state is compared with the record's or payload's
 * own.
 */
public class RecordFilter {
    /**
     * Built from a builder with nothing set, so every criterion is null and acceptsAll is true for
     * it. It is created once and shared.
     */
    private static final RecordFilter ACCEPT_ALL = builder().build();

    private final Set<Channel> mChannels;
    private final RecordKnowledge mRestrict;
    private final RecordKnowledge mExclude;
    private final Quality mMinQuality;
    private final Quality mMaxQuality;
    private final Long mMinTimestamp;
    private final Long mMaxTimestamp;
    private final DataProcessingState mProcessingState;

    private RecordFilter(Builder b) {
        mChannels = b.mChannels;
        mRestrict = b.mRestrict;
        mExclude = b.mExclude;
        mMinQuality = b.mMinQuality;
        mMaxQuality = b.mMaxQuality;
        mMinTimestamp = b.mMinTimestamp;
        mMaxTimestamp = b.mMaxTimestamp;
        mProcessingState = b.mProcessingState;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static RecordFilter acceptAll() {
        return ACCEPT_ALL;
    }

    /**
     * A builder that starts from this filter's criteria.
     */
    public Builder mutable() {
        // The copy carries the same references, so the channel set and the knowledge objects are
        // shared between this filter and any filter built from the returned builder.
        return builder()
                .setChannels(mChannels)
                .setRestrict(mRestrict)
                .setExclude(mExclude)
                .setMinQuality(mMinQuality)
                .setMaxQuality(mMaxQuality)
                .setMinTimestamp(mMinTimestamp)
                .setMaxTimestamp(mMaxTimestamp)
                .setProcessingState(mProcessingState);
    }

    public boolean acceptsAll() {
        // True only when every criterion is null. An empty channel set counts as a criterion, so a
        // filter that rejects everything is not reported as accepting all.
        return mChannels == null && mRestrict == null && mExclude == null && mMinQuality == null && mMaxQuality == null
                && mMinTimestamp == null && mMaxTimestamp == null && mProcessingState == null;
    }

    public boolean acceptsRecord(DatabaseRecord record) {
        Record r = record.getRecord();
        // Quality bounds play no part here, so a record can pass even when none of its payloads
        // would fit the quality range.
        return acceptsChannelsAndTimestamp(r)
                && (mRestrict == null || mRestrict.contains(r.getId(), null))
                && (mExclude == null || !mExclude.contains(r.getId(), null))
                && (mProcessingState == null || mProcessingState == record.getProcessingState());
    }

    public boolean acceptsPayload(DatabaseRecord record, DatabasePayload payload) {
        Record r = record.getRecord();
        Quality quality = payload.getPayload().getQuality();
        // Both quality bounds are inclusive through compareTo, so with minimum and maximum set to
        // the same quality only payloads of exactly that quality pass. The processing state is
        // compared by identity with the payload's own state, so a payload can pass while its
        // record is in another state.
        return acceptsChannelsAndTimestamp(r)
                && (mMinQuality == null || quality.compareTo(mMinQuality) >= 0)
                && (mMaxQuality == null || quality.compareTo(mMaxQuality) <= 0)
                && (mRestrict == null || mRestrict.contains(r.getId(), quality))
                && (mExclude == null || !mExclude.contains(r.getId(), quality))
                && (mProcessingState == null || mProcessingState == payload.getProcessingState());
    }

    private boolean acceptsChannelsAndTimestamp(Record r) {
        // A record with null channels is treated as having none, so it fails any non-null channel
        // set.
        Set<Channel> recordChannels = r.getChannels() != null ? r.getChannels() : Collections.<Channel>emptySet();
        // An empty filter set is disjoint from everything and fails every record. The timestamp
        // ends are inclusive: with bounds 100 and 200, timestamps 100 and 200 pass and 201 fails.
        return (mChannels == null || !Collections.disjoint(mChannels, recordChannels))
                && (mMinTimestamp == null || r.getTimestamp() >= mMinTimestamp)
                && (mMaxTimestamp == null || r.getTimestamp() <= mMaxTimestamp);
    }

    public Set<Channel> getChannels() {
        return mChannels;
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

    public Long getMinTimestamp() {
        return mMinTimestamp;
    }

    public Long getMaxTimestamp() {
        return mMaxTimestamp;
    }

    public DataProcessingState getProcessingState() {
        return mProcessingState;
    }

    /**
     * Each setter overwrites its criterion and returns the builder for chaining, and null clears a
     * criterion back to accepting everything. build copies the fields, so later setter calls do
     * not change filters already built.
     */
    public static class Builder {
        private Set<Channel> mChannels;
        private RecordKnowledge mRestrict;
        private RecordKnowledge mExclude;
        private Quality mMinQuality;
        private Quality mMaxQuality;
        private Long mMinTimestamp;
        private Long mMaxTimestamp;
        private DataProcessingState mProcessingState;

        public RecordFilter build() {
            return new RecordFilter(this);
        }

        public Builder setChannels(Set<Channel> channels) {
            mChannels = channels;
            return this;
        }

        public Builder setRestrict(RecordKnowledge restrict) {
            mRestrict = restrict;
            return this;
        }

        public Builder setExclude(RecordKnowledge exclude) {
            mExclude = exclude;
            return this;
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

        public Builder setProcessingState(DataProcessingState processingState) {
            mProcessingState = processingState;
            return this;
        }
    }
}
