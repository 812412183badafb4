/*
 * Identifies a record by the peer that created it and that peer's record number; equals, hashCode
 * and toString all use both fields.
 */
package com.lorrirel.datasync.repository.record;

import com.lorrirel.datasync.peers.PeerId;

public class RecordId {
    private final PeerId mCreatingPeer;
    private final long mRecordNumber;
  
    public RecordId(PeerId creatingPeer, long recordNumber) {
        mCreatingPeer = creatingPeer;
        mRecordNumber = recordNumber;
    }
  
    public PeerId getCreatingPeer() {
    return mCreatingPeer;
  }
  
    public long getRecordNumber() {
    return mRecordNumber;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RecordId recordId = (RecordId) o;

    if (mRecordNumber != recordId.mRecordNumber) return false;
    // Both equals and hashCode dereference the creating peer, so it must be non-null for them to
    // work.
    return mCreatingPeer.equals(recordId.mCreatingPeer);
  }

  @Override
  public int hashCode() {
    int result = mCreatingPeer.hashCode();
    // Uses the same high-xor-low folding of the long as Record.
    result = 31 * result + (int) (mRecordNumber ^ (mRecordNumber >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return mCreatingPeer + "/" + mRecordNumber;
  }
}
