/*
 * Holds one realm's records, their payloads keyed by quality, and remote peer knowledge entries
 * keyed by peer pair and quality. It takes no lock itself and relies on the in-memory database
 * holding its monitor around every call. putRecord checks an incoming record against what is
 * stored before changing anything, stores new records and payloads as unprocessed, and keeps
 * payloads already present untouched. Processing flags are changed by storing the value returned
 * from setProcessingState, and knowledge entries for the same key are combined rather than
 * overwritten.
 */
package com.lorrirel.datasync.database.in_memory;

import com.lorrirel.datasync.database.DatabaseException;
import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.javatuples.Triplet;

class RealmData {

    /**
     * Every key here also has a payload map in mPayloads, since putRecord adds both together.
     */
    private final Map<RecordId, DatabaseRecord> mRecords = new HashMap<>();
    private final Map<RecordId, Map<Quality, DatabasePayload>> mPayloads = new HashMap<>();
    /**
     * Keyed by the knowing peer, creating peer and quality triplet built in knowledgeEntryKey.
     */
    private final Map<Object, RemotePeerKnowledgeEntry> mRemotePeerKnowledge = new HashMap<>();

    /**
     * Returns a live view of the map rather than a copy, so it has to be read under the database
     * monitor.
     */
    Collection<DatabaseRecord> allRecords() {
        return mRecords.values();
    }

    DatabaseRecord findRecord(RecordId recordId) {
        return mRecords.get(recordId);
    }

    /**
     * Throws NullPointerException for an id never stored, since no payload map exists for it.
     */
    Collection<DatabasePayload> getRecordPayloads(RecordId recordId) {
        return mPayloads.get(recordId).values();
    }

    Collection<RemotePeerKnowledgeEntry> allRemotePeerKnowledgeEntries() {
        return mRemotePeerKnowledge.values();
    }

    /**
     * An incoming entry may carry only an id when the full record is already stored; a full record
     * must equal any stored one with the same id; at least one payload is required.
     */
    void putRecord(RecordWithPayloads record) {
        RecordId recordId = record.getRecordId();
        Record newRecord = record.getRecord();
        DatabaseRecord oldRecord = mRecords.get(recordId);
        PayloadsByQuality additionalPayloads = record.getPayloads();
        Map<Quality, DatabasePayload> newPayloads = mPayloads.get(recordId);

        if (oldRecord == null && newRecord == null) {
            throw new DatabaseException("Unable to insert record into database! Expected full record but only found id: " + recordId);
        }

        if (oldRecord != null && newRecord != null && !oldRecord.getRecord().equals(newRecord)) {
            throw new DatabaseException("Unable to insert record into database! Tried to add record with different content but same id as an existing record: " + recordId);
        }

        // All three checks run before any map changes, so a rejected call leaves this realm as it
        // was.
        if (additionalPayloads == null || additionalPayloads.isEmpty()) {
            throw new DatabaseException("Unable to insert record into database! Tried to add record without any payload: " + recordId);
        }

        // First sighting of this id stores the record as unprocessed with a fresh payload map; for
        // a known id the payload map read above is reused.
        if (oldRecord == null) {
            newPayloads = new HashMap<>();
            mRecords.put(recordId, DatabaseRecord.unprocessed(record.getRecord()));
            mPayloads.put(recordId, newPayloads);
        }
        for (Payload additionalPayload : additionalPayloads) {
            DatabasePayload oldPayload = newPayloads.get(additionalPayload.getQuality());
            // A quality already present is skipped, keeping the stored payload and its processing
            // state, e.g. resending an already processed quality leaves it processed.
            if (oldPayload == null) {
                newPayloads.put(additionalPayload.getQuality(), DatabasePayload.unprocessed(additionalPayload));
            }
        }
    }

    void setRecordProcessingState(RecordId recordId, DataProcessingState state) {
        DatabaseRecord dbRecord = mRecords.get(recordId);
        if (dbRecord == null) {
            throw new DatabaseException("Tried to set processing state of non existing record " + recordId + " to " + state);
        }
        // Stores whatever setProcessingState returns under the same id.
        mRecords.put(recordId, dbRecord.setProcessingState(state));
    }

    void setPayloadProcessingState(RecordId recordId, Quality quality, DataProcessingState state) {
        Map<Quality, DatabasePayload> payloads = mPayloads.get(recordId);
        // An unknown record and an unknown quality both end in the same DatabaseException.
        DatabasePayload dbPayload = payloads == null ? null : payloads.get(quality);
        if (dbPayload == null) {
            throw new DatabaseException("Tried to set processing state of non existing record payload " + recordId + " with " + quality + " to " + state);
        }
        payloads.put(quality, dbPayload.setProcessingState(state));
    }

    void putRemotePeerKnowledgeEntry(RemotePeerKnowledgeEntry entry) {
        Object key = knowledgeEntryKey(entry);
        RemotePeerKnowledgeEntry oldEntry = mRemotePeerKnowledge.get(key);
        // The first entry for a key is stored as given; later ones are merged into it through add
        // with their record numbers.
        RemotePeerKnowledgeEntry newEntry = oldEntry == null ? entry : oldEntry.add(entry.getRecordNumbers());
        mRemotePeerKnowledge.put(key, newEntry);
    }

    /**
     * Triplet compares by its values, so entries with equal peers and quality share one key.
     */
    private Triplet<PeerId, PeerId, Quality> knowledgeEntryKey(RemotePeerKnowledgeEntry entry) {
        return Triplet.with(entry.getKnowingPeer(), entry.getCreatingPeer(), entry.getQuality());
    }

}
