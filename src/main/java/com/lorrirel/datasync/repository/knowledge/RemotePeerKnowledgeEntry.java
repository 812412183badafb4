/*
 * Ties one knowing peer, one creating peer and one quality to a set of record numbers. All four
 * fields are final and set only in the constructor. add leaves this entry unchanged and returns a
 * new one.
 */
package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.DiscreteRangeSet;

/**
 * The record numbers of one creating peer that one knowing peer holds in one quality.
 */
public class RemotePeerKnowledgeEntry {
    private final PeerId mKnowingPeer;
    private final PeerId mCreatingPeer;
    private final Quality mQuality;
    private final DiscreteRangeSet mRecordNumbers;

    public RemotePeerKnowledgeEntry(PeerId knowingPeer, PeerId creatingPeer, Quality quality, DiscreteRangeSet recordNumbers) {
        mKnowingPeer = knowingPeer;
        mCreatingPeer = creatingPeer;
        mQuality = quality;
        mRecordNumbers = recordNumbers;
    }

    public PeerId getKnowingPeer() {
        return mKnowingPeer;
    }

    public PeerId getCreatingPeer() {
        return mCreatingPeer;
    }

    public Quality getQuality() {
        return mQuality;
    }

    public DiscreteRangeSet getRecordNumbers() {
        return mRecordNumbers;
    }

    /**
     * The same entry with the numbers added.
     */
    public RemotePeerKnowledgeEntry add(DiscreteRangeSet recordNumbers) {
        // Peers and quality carry over; only the number set grows, through DiscreteRangeSet.union,
        // e.g. numbers {1,2,3} merged with {5} give {1,2,3,5}.
        return new RemotePeerKnowledgeEntry(mKnowingPeer, mCreatingPeer, mQuality, mRecordNumbers.union(recordNumbers));
    }
}
