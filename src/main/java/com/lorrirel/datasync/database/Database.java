package com.lorrirel.datasync.database;

import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Quality;

import java.util.Collection;

/**
 * Interface to define a custom database.
 */
public interface Database {

    /**
     * Method called by framework on shutdown. Close any connection, stop background threads and free memory.
     */
    void shutdown();

    /**
     * Return the id of this database.
     */
    PeerId getPeerId();

    /**
     * Store the local peers metadata. One database can only store one meta object.
     */
    void storePeerMeta(Metadata meta);

    /**
     * Return the local peers metadata. Might be null as it might not have been set yet.
     */
    Metadata getPeerMeta();

    /**
     * Return a specific counter with the given name.
     */
    Counter getCounter(String counterName);

    /**
     * Delete the given realm.
     */
    void deleteRealm(Realm realm);

    /**
     * Remove all realms with all their records and all payloads.
     */
    void deleteAllRealms();

    /**
     * Return the next unique record number.
     */
    long nextRecordNumber();

    /**
     * Persist the given records and payloads if not already found in database. Do NOT insert record or payloads
     * if they're already found in database!
     *
     * If a record or payload would ruin your database expectations, throw a DatabaseException.
     */
    void storeRecords(Realm realm, Collection<RecordWithPayloads> records);

    /**
     * Mark the given record as processed. If you don't find the record, throw a DatabaseException.
     */
    void flagRecordAsProcessed(Realm realm, RecordId recordId);

    /**
     * Mark the given payload as processed. If you don't find the payload, throw a DatabaseException.
     */
    void flagPayloadAsProcessed(Realm realm, RecordId recordId, Quality quality);

    /**
     * Find a record with the given record id.
     */
    DatabaseRecord findRecord(Realm realm, RecordId recordId);

    /**
     * Find the records and payloads in the given realm which are accepted by the filter.
     *
     * The given limit is the maximum payload count to return. The result tells whether more
     * payloads were found than returned.
     */
    RecordFilterResult findRecords(Realm realm, RecordFilter filter, Integer limit);

    /**
     * Pass each payload accepted by the given filter to the given visitor.
     */
    void forEachPayload(Realm realm, RecordFilter filter, PayloadVisiter visiter);

    /**
     * Store or update the given knowledge.
     */
    void storePeerKnowledge(Realm realm, PeerKnowledge peerKnowledge);

    /**
     * Pass all remote peers knowledge entries to the given visitor.
     */
    void forEachPeerKnowledgeEntry(Realm realm, PeerKnowledgeEntryVisiter visiter);

    interface RecordVisiter {

        void onRecord(DatabaseRecord record);
    }

    /**
     * Used by forEachPayload. Receives each accepted payload together with the record it belongs
     * to.
     */
    interface PayloadVisiter {

        void onPayload(DatabaseRecord record, DatabasePayload payload);
    }


    /**
     * Used by forEachPeerKnowledgeEntry. InMemoryDatabase merges entries per knowing peer,
     * creating peer and quality, so it passes each such combination at most once. InMemoryDatabase
     * calls all visitors while holding its lock and iterating its HashMaps. A visitor must
     * therefore not store or delete data in the same database, or the iteration can fail.
     */
    interface PeerKnowledgeEntryVisiter {

        /**
         * All entries passed to this method match the same realm.
         */
        void onRemotePeerKnowledgeEntry(RemotePeerKnowledgeEntry entry);
    }

}
