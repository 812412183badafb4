/*
 * Holds a fixed result. The records are wrapped in an unmodifiable view, so callers cannot change
 * them through getRecords, but changes made to the passed collection by its owner still show
 * through. A null collection fails in the constructor.
 */
package com.lorrirel.datasync.database;

import com.lorrirel.datasync.repository.record.RecordWithPayloads;

import java.util.Collection;
import java.util.Collections;

public class SimpleRecordFilterResult implements RecordFilterResult {
    private final Collection<RecordWithPayloads> mRecords;
    private final boolean mHasMore;

    public SimpleRecordFilterResult(Collection<RecordWithPayloads> records, boolean hasMore) {
        mRecords = Collections.unmodifiableCollection(records);
        mHasMore = hasMore;
    }

    @Override
    public Collection<RecordWithPayloads> getRecords() {
        return mRecords;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }
}
