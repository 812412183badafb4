/*
 * Immutable set of record numbers, backed by a DiscreteRangeSet, that knowledge maps nest as their
 * innermost value. Every operation builds its result through create, which maps an empty set to
 * the shared NONE instance. Emptiness is therefore one object, and the maps that drop empty values
 * can rely on isEmpty.
 */
package com.lorrirel.datasync.repository.knowledge;

import com.lorrirel.datasync.util.DiscreteRangeSet;

/**
 * The record numbers of one creating peer that are known in one quality.
 */
public class KnowledgeInfo implements KnowledgeValue<KnowledgeInfo> {
    private static final KnowledgeInfo NONE = new KnowledgeInfo(DiscreteRangeSet.none());

    private final DiscreteRangeSet mRecordNumbers;

    private KnowledgeInfo(DiscreteRangeSet recordNumbers) {
        mRecordNumbers = recordNumbers;
    }

    public static KnowledgeInfo none() {
        return NONE;
    }

    public static KnowledgeInfo create(DiscreteRangeSet recordNumbers) {
        // Empty sets collapse to NONE; for example, a difference that removes every number returns
        // none() rather than a fresh empty instance.
        return recordNumbers.isEmpty() ? NONE : new KnowledgeInfo(recordNumbers);
    }

    public DiscreteRangeSet getRecordNumbers() {
        return mRecordNumbers;
    }

    @Override
    public boolean isEmpty() {
        return mRecordNumbers.isEmpty();
    }

    public boolean contains(long recordNumber) {
        return mRecordNumbers.contains(recordNumber);
    }

    public KnowledgeInfo add(long recordNumber) {
        return create(mRecordNumbers.add(recordNumber));
    }

    @Override
    public KnowledgeInfo union(KnowledgeInfo other) {
        // The result goes through create again, so a union of two empty infos is NONE.
        return create(mRecordNumbers.union(other.mRecordNumbers));
    }

    @Override
    public KnowledgeInfo intersection(KnowledgeInfo other) {
        return create(mRecordNumbers.intersection(other.mRecordNumbers));
    }

    @Override
    public KnowledgeInfo difference(KnowledgeInfo other) {
        return create(mRecordNumbers.difference(other.mRecordNumbers));
    }

    /**
     * Equality goes by the number set, so a KnowledgeMap put that unions in numbers already
     * present sees an equal value and returns the map unchanged.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mRecordNumbers.equals(((KnowledgeInfo) o).mRecordNumbers);
    }

    @Override
    public int hashCode() {
        return mRecordNumbers.hashCode();
    }

    @Override
    public String toString() {
        return mRecordNumbers.toString();
    }
}
