/*
 * Immutable description of a synchronized record: its id, creation time, timestamp, channel set
 * and metadata. Instances come only from the create factories, which wrap the channel set
 * read-only and leave validation to callers. equals and hashCode compare the same five fields, so
 * two records match only when all of them agree.
 */
package com.lorrirel.datasync.repository.record;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public class Record {
  private final RecordId mId;
  // TODO use java.time.Instant (instead of long)?

  private final long mCreatedAt;
  private final long mTimestamp;
  private final Set<Channel> mChannels;
  private final Metadata mMeta;

  private Record(RecordId id, long createdAt, long timestamp, Set<Channel> channels, Metadata meta) {
    // NOTE the record is not validated here

    mId = id;
    mCreatedAt = createdAt;
    mTimestamp = timestamp;
    mChannels = channels;
    // After this line mMeta is never null, so equals and hashCode can call it directly; mChannels
    // may be null.
    mMeta = (meta != null ? meta : Metadata.none()); // allows common use case when no metadata are available
  }

  /**
   * Collections.unmodifiableSet is a read-only view, not a copy: later changes to the caller's set
   * still show through getChannels and affect equals and hashCode. A null set stays null.
   */
  public static Record create(RecordId recordId, long createdAt, long timestamp, Set<Channel> channels, Metadata meta) {
    return new Record(recordId, createdAt, timestamp, (channels != null ? Collections.unmodifiableSet(channels) : null), meta);
  }

  public static Record create(long peerRecordNumber, PeerId createdBy, long createdAt, long timestamp, Set<Channel> channels, Metadata meta) {
    return create(new RecordId(createdBy, peerRecordNumber), createdAt, timestamp, channels, meta);
  }

  public RecordId getId() {
    return mId;
  }

  public long getNumber() {
    return mId.getRecordNumber();
  }

  public PeerId getCreatedBy() {
    return mId.getCreatingPeer();
  }

  public long getCreatedAt() {
    return mCreatedAt;
  }

  public long getTimestamp() {
    return mTimestamp;
  }

  public Set<Channel> getChannels() {
    // immutable!
    return mChannels;
  }

  public Metadata getMeta() {
    return mMeta;
  }



  @Override
  public String toString() {
    return mId.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Record record = (Record) o;

    if (mCreatedAt != record.mCreatedAt) return false;
    if (mTimestamp != record.mTimestamp) return false;
    if (!mId.equals(record.mId)) return false;
    // Objects.equals lets two records that both have null channel sets compare equal.
    if (!Objects.equals(mChannels, record.mChannels)) return false;
    return mMeta.equals(record.mMeta);
  }

  @Override
  public int hashCode() {
    int result = mId.hashCode();
    // Folds the 64-bit time into 32 bits by xoring its high and low halves; for a createdAt of
    // 2^32 + 5, the high half 1 xor 5 leaves 4.
    result = 31 * result + (int) (mCreatedAt ^ (mCreatedAt >>> 32));
    result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
    result = 31 * result + Objects.hashCode(mChannels);
    result = 31 * result + mMeta.hashCode();
    return result;
  }
}
