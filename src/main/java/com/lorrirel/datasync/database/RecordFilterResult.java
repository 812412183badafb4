package com.lorrirel.datasync.database;

import com.lorrirel.datasync.repository.record.RecordWithPayloads;

import java.util.Collection;

/**
 * Records found by a filter. hasMore tells that the limit left accepted payloads out.
 */
public interface RecordFilterResult {

    Collection<RecordWithPayloads> getRecords();

    boolean hasMore();
}
