/*
 * Write side of a repository: create a record with its channels, timestamp, metadata and payloads,
 * or clear the repository.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;

import java.util.Set;

public interface WritableRepository {
    void newRecord(Set<Channel> channels, long timestamp, Metadata meta, PayloadsByQuality payloads, FileStorageOption payloadTransferOptions);

    void clear();
}
