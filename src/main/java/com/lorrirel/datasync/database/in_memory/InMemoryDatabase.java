/*
 * Implements the Database interface entirely in heap maps: per-realm RealmData objects, a
 * name-to-value counter map, the last issued record number and the local peer metadata. Each
 * method that touches mutable state first takes the one shared monitor, and accessRealm creates a
 * realm's data on first use, so any realm can be queried without prior setup. Record storage and
 * processing flags are delegated to RealmData, which also raises the DatabaseExceptions.
 * findRecords applies a payload limit and reports whether more was found, and storePeerKnowledge
 * flattens nested knowledge into per-triple entries. Nothing is persisted, so all data is lost
 * with the object.
 */
package com.lorrirel.datasync.database.in_memory;

import com.lorrirel.datasync.database.Counter;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.database.SimpleRecordFilterResult;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfo;
import com.lorrirel.datasync.repository.knowledge.KnowledgeInfoByQuality;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync.util.DiscreteRangeSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InMemoryDatabase implements Database {

    /**
     * Single lock for all mutable state; getCounter passes it to every InMemoryCounter, so counter
     * updates and realm changes are serialized against each other.
     */
    private final Object mAccessMonitor = new Object();
    private final PeerId mPeerId;
    /**
     * Filled lazily by accessRealm, so even a read of an unknown realm adds an empty entry here.
     */
    private final Map<Realm, RealmData> mData = new HashMap<>();
    private final Map<String, Long> mCounters = new HashMap<>();
    /**
     * Holds the last number handed out, not the next one; nextRecordNumber pre-increments it.
     */
    private long mLastRecordNumber = 0;
    private Metadata mPeerMeta;

    /**
     * The first nextRecordNumber call returns lastRecordNumber plus one, e.g. a database built
     * with 5 issues 6 next.
     */
    public InMemoryDatabase(PeerId peerId, long lastRecordNumber) {
        mPeerId = peerId;
        mLastRecordNumber = lastRecordNumber;
    }

    /**
     * Random peer id and a start of 0, so the first record number issued is 1.
     */
    public InMemoryDatabase() {
        this(PeerId.random(), 0);
    }

    /**
     * Nothing to release, since every piece of state lives in heap maps owned by this object.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public PeerId getPeerId() {
        return mPeerId;
    }

    @Override
    public void storePeerMeta(Metadata meta) {
        synchronized (mAccessMonitor) {
            mPeerMeta = meta;
        }
    }

    @Override
    public Metadata getPeerMeta() {
        synchronized (mAccessMonitor) {
            return mPeerMeta;
        }
    }

    /**
     * Builds a new view object on each call; two counters with the same name share one map entry
     * and see each other's increments.
     */
    @Override
    public Counter getCounter(String counterName) {
        return new InMemoryCounter(mAccessMonitor, mCounters, counterName);
    }

    /**
     * A later access to the same realm recreates it empty through accessRealm.
     */
    @Override
    public void deleteRealm(Realm realm) {
        synchronized (mAccessMonitor) {
            mData.remove(realm);
        }
    }

    @Override
    public void deleteAllRealms() {
        synchronized (mAccessMonitor) {
            mData.clear();
        }
    }

    @Override
    public long nextRecordNumber() {
        synchronized (mAccessMonitor) {
            return ++mLastRecordNumber;
        }
    }

    /**
     * Records are put one at a time; if RealmData throws a DatabaseException part way, the records
     * put before it remain stored.
     */
    @Override
    public void storeRecords(Realm realm, Collection<RecordWithPayloads> records) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            for (RecordWithPayloads record : records) {
                realmData.putRecord(record);
            }
        }
    }

    @Override
    public void flagRecordAsProcessed(Realm realm, RecordId recordId) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            realmData.setRecordProcessingState(recordId, DataProcessingState.PROCESSED);
        }
    }

    @Override
    public void flagPayloadAsProcessed(Realm realm, RecordId recordId, Quality quality) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            realmData.setPayloadProcessingState(recordId, quality, DataProcessingState.PROCESSED);
        }
    }

    /**
     * Returns null when the id is unknown, since the HashMap lookup yields null.
     */
    @Override
    public DatabaseRecord findRecord(Realm realm, RecordId recordId) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            return realmData.findRecord(recordId);
        }
    }

    /**
     * count is the number of payloads taken into the result, total the number of accepted payloads
     * seen; a null limit means no cap, and HashMap iteration order decides which payloads fall
     * inside the cap.
     */
    @Override
    public RecordFilterResult findRecords(Realm realm, RecordFilter filter, Integer limit) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            List<RecordWithPayloads> records = new LinkedList<>();
            int count = 0;
            int total = 0;
            for (DatabaseRecord record : realmData.allRecords()) {
                // Record acceptance only chooses between the full record and its id; whether the
                // record appears at all depends on its payloads.
                boolean acceptsRecord = filter.acceptsRecord(record);
                RecordId recordId = record.getRecord().getId();
                PayloadsByQuality payloads = PayloadsByQuality.none();
                for (DatabasePayload payload : realmData.getRecordPayloads(recordId)) {
                    if (filter.acceptsPayload(record, payload)) {
                        // Accepted payloads past the cap are still counted in total, which is what
                        // lets hasMore be reported.
                        if (limit == null || count < limit) {
                            payloads = payloads.add(payload.getPayload());
                            count += 1;
                        }
                        total += 1;
                    }
                }

                // A record with no taken payload is left out even when the filter accepts the
                // record itself.
                if (!payloads.isEmpty()) {
                    // The full record is only returned if the filter accepts it, otherwise just its id
                    records.add(acceptsRecord ? RecordWithPayloads.withRecord(record.getRecord(), payloads)
                            : RecordWithPayloads.withRecordId(recordId, payloads));
                }

                // Scanning stops only once the cap is reached and at least one more accepted
                // payload has been seen; e.g. limit 2 and three accepted payloads in the first
                // record gives count 2, total 3, a break and hasMore true.
                if (limit != null && count == limit && total > count) {
                    break;
                }
            }

            // With no limit count always equals total, so hasMore is false; with exactly limit
            // accepted payloads it is false as well.
            boolean hasMore = total > count;
            return new SimpleRecordFilterResult(records, hasMore);
        }
    }

    /**
     * Only acceptsPayload is consulted here, and the visitor runs while the monitor is held, so a
     * visitor that waits on another thread using this database would block it.
     */
    @Override
    public void forEachPayload(Realm realm, RecordFilter filter, PayloadVisiter visiter) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            for (DatabaseRecord record : accessRealm(realm).allRecords()) {
                // Every stored record has a payload map because RealmData creates both together,
                // so this lookup finds one.
                for (DatabasePayload payload : realmData.getRecordPayloads(record.getRecord().getId())) {
                    if (filter.acceptsPayload(record, payload)) {
                        visiter.onPayload(record, payload);
                    }
                }
            }
        }
    }

    /**
     * Walks knowing peer, then creating peer, then quality, producing one entry per triple;
     * RealmData combines each with any stored entry for the same triple instead of replacing it.
     */
    @Override
    public void storePeerKnowledge(Realm realm, PeerKnowledge peerKnowledge) {
        synchronized (mAccessMonitor) {
            RealmData realmData = accessRealm(realm);
            for (PeerId knowingPeer : peerKnowledge.getKnowingPeers()) {
                RecordKnowledge recordKnowledge = peerKnowledge.getForKnowingPeer(knowingPeer);
                for (PeerId creatingPeer : recordKnowledge.getPeers()) {
                    KnowledgeInfoByQuality knowledgeByQuality = recordKnowledge.getForCreatingPeer(creatingPeer);
                    for (Quality quality : knowledgeByQuality.getQualities()) {
                        KnowledgeInfo knowledgeInfo = knowledgeByQuality.get(quality);
                        DiscreteRangeSet recordNumbers = knowledgeInfo.getRecordNumbers();
                        RemotePeerKnowledgeEntry entry = new RemotePeerKnowledgeEntry(knowingPeer, creatingPeer, quality, recordNumbers);
                        realmData.putRemotePeerKnowledgeEntry(entry);
                    }
                }
            }
        }
    }

    /**
     * Runs the visitor under the monitor, and an unknown realm is created empty, yielding no
     * entries.
     */
    @Override
    public void forEachPeerKnowledgeEntry(Realm realm, PeerKnowledgeEntryVisiter visiter) {
        synchronized (mAccessMonitor) {
            for (RemotePeerKnowledgeEntry entry : accessRealm(realm).allRemotePeerKnowledgeEntries()) {
                visiter.onRemotePeerKnowledgeEntry(entry);
            }
        }
    }

    /**
     * Callers must already hold the monitor; an unseen realm gets a new RealmData that is
     * registered in mData before being returned.
     */
    private RealmData accessRealm(Realm realm) {
        RealmData data = mData.get(realm);
        if (data == null) {
            data = new RealmData();
            mData.put(realm, data);
        }
        return data;
    }

}
