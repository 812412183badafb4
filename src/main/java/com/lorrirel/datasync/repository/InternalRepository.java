package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;

import java.util.Collection;

/**
 * Operations used by sync and replay.
 */
public interface InternalRepository extends Repository {

    /**
     * Stores received records. An entry may carry only a record id when the record is stored
     * already.
     */
    void addRecords(Collection<RecordWithPayloads> records, FileStorageOption payloadTransferOptions);

    void addRemotePeerKnowledge(PeerKnowledge peerKnowledge);

    /**
     * Hands the accepted records and payloads to the data processor again. A null filter accepts
     * everything.
     */
    void replayRecords(RecordFilter acceptedByFilter);
}
