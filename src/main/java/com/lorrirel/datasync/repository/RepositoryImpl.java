/*
 * Serves one realm: it reads and writes the realm's records through the shared Database, stores
 * payloads through a realm-specific FileStorage, and keeps an in-memory MyKnowledge summary of
 * what this peer and remote peers know. The summary is built lazily from the database on first use
 * and replaced by a new value after each addition. clear drops it, so the next access rebuilds it.
 * Writes run under the realm monitor. After records are added, added events are sent and the data
 * processor runs over the records, with its processed events posted as one batch. replayRecords
 * feeds stored records back through the same processing step.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.DatabasePayload;
import com.lorrirel.datasync.database.DatabaseRecord;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.database.RecordFilterResult;
import com.lorrirel.datasync.eventbus.EventBus;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.SimpleEventBus;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.events.PayloadAdded;
import com.lorrirel.datasync.repository.events.PayloadProcessed;
import com.lorrirel.datasync.repository.events.RecordAdded;
import com.lorrirel.datasync.repository.events.RecordProcessed;
import com.lorrirel.datasync.repository.events.RepositoryCleared;
import com.lorrirel.datasync.repository.events.RepositoryEvent;
import com.lorrirel.datasync.repository.files.FileStorage;
import com.lorrirel.datasync.repository.files.FileStorageFactory;
import com.lorrirel.datasync.repository.files.FileStorageOption;
import com.lorrirel.datasync.repository.knowledge.MyKnowledge;
import com.lorrirel.datasync.repository.knowledge.PeerKnowledge;
import com.lorrirel.datasync.repository.knowledge.RecordKnowledge;
import com.lorrirel.datasync.repository.knowledge.RemotePeerKnowledgeEntry;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.repository.record.Channel;
import com.lorrirel.datasync.repository.record.Record;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.RecordWithPayloads;
import com.lorrirel.datasync.repository.record.payload.Payload;
import com.lorrirel.datasync.repository.record.payload.PayloadsByQuality;
import com.lorrirel.datasync.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

class RepositoryImpl implements InternalRepository {

    private static final Logger logger = Logger.getLogger(InternalRepository.class.getName());
    private final Clock mClock;
    private final Database mDatabase;
    private final Realm mRealm;
    /**
     * Guards mMyKnowledge and database access for this realm; Java monitors are reentrant, so
     * methods holding it can call getMyKnowledge and sanatizeAndBindRecords, which take it again.
     */
    private final Object mRealmAccessMonitor = new Object();
    private final FileStorage mFileStorage;
    private final EventBus<RepositoryEvent> mEventBus = new SimpleEventBus<>();
    /**
     * Null means not built yet or discarded by clear; getMyKnowledge fills it from the database on
     * demand.
     */
    private MyKnowledge mMyKnowledge = null;
    /**
     * Set by Repositories to its shared holder; while it is null, processRecords does nothing.
     */
    private DataProcessor mDataProcessor;


    private RepositoryImpl(Clock clock, Database database, Realm realm, FileStorageFactory fileStorageFactory) {
        this.mClock = clock;
        this.mDatabase = database;
        this.mRealm = realm;
        this.mFileStorage = fileStorageFactory.create(realm);
    }

    public static RepositoryImpl create(Clock clock, Database database, Realm realm, FileStorageFactory fileStorageFactory) {
        return new RepositoryImpl(clock, database, realm, fileStorageFactory);
    }

    void setDataProcessor(DataProcessor dataProcessor) {
        this.mDataProcessor = dataProcessor;
    }

    @Override
    public Clock getClock() {
        return mClock;
    }

    @Override
    public Realm getRealm() {
        return mRealm;
    }

    @Override
    public PeerId getMyPeerId() {
        return mDatabase.getPeerId();
    }

    @Override
    public EventEmitter<RepositoryEvent> getEvents() {
        return mEventBus;
    }

    private MyKnowledge getMyKnowledge() {
        synchronized (mRealmAccessMonitor) {
            // The first caller after creation or after clear pays for a full scan of the realm's
            // peer knowledge and payloads.
            if (mMyKnowledge == null) mMyKnowledge = rebuildMyKnowledgeFromDatabase();
            return mMyKnowledge;
        }
    }

    @Override
    public RecordKnowledge getRecordKnowledge() {
        synchronized (mRealmAccessMonitor) {
            // This peer's own record knowledge is the peer knowledge entry whose knowing peer is
            // this peer.
            return getMyKnowledge().getPeerKnowledge().getForKnowingPeer(getMyPeerId());
        }
    }

    @Override
    public RecordKnowledge getRecordKnowledge(Channel channel) {
        synchronized (mRealmAccessMonitor) {
            if (channel == null) return getRecordKnowledge();
            return getMyKnowledge().getOwnRecordKnowledgeByChannel().getForChannel(channel);
        }
    }

    @Override
    public RecordKnowledge getRecordKnowledge(Collection<Channel> channels) {
        synchronized (mRealmAccessMonitor) {
            // A null or empty channel set falls back to all of this peer's record knowledge rather
            // than to an empty result.
            if (channels == null || channels.isEmpty()) return getRecordKnowledge();
            return getMyKnowledge().getOwnRecordKnowledgeByChannel().getForChannels(channels);
        }
    }

    @Override
    public PeerKnowledge getPeerKnowledge() {
        synchronized (mRealmAccessMonitor) {
            return getMyKnowledge().getPeerKnowledge();
        }
    }

    @Override
    public RecordFilterResult findRecords(RecordFilter filter, Integer limit) {
        synchronized (mRealmAccessMonitor) {
            return mDatabase.findRecords(mRealm, filter, limit);
        }
    }

    @Override
    public void newRecord(Set<Channel> channels, long timestamp, Metadata meta, PayloadsByQuality payloads, FileStorageOption payloadTransferOptions) {
        synchronized (mRealmAccessMonitor) {
            final PeerId createdBy = getMyPeerId();
            // The creation time comes from the synced clock, while timestamp is supplied by the
            // caller, so the two can differ.
            final long createdAt = mClock.syncedTime();
            final long recordNumber = mDatabase.nextRecordNumber();
            Record newRecord = Record.create(recordNumber, createdBy, createdAt, timestamp, channels, meta);
            // addRecords is called with the monitor still held, so on this path the added events
            // and the data processor run while the realm is locked.
            addRecords(Collections.singletonList(RecordWithPayloads.withRecord(newRecord, payloads)), payloadTransferOptions);
        }
    }

    @Override
    public void clear() {
        synchronized (mRealmAccessMonitor) {
            // Deleting the realm and discarding the cached knowledge happen together under the
            // monitor, so no reader sees knowledge of deleted records.
            mDatabase.deleteRealm(mRealm);
            mMyKnowledge = null;
        }
        // The cleared event is posted only after the monitor is released.
        mEventBus.post(RepositoryCleared.with(this));
    }

    @Override
    public void addRecords(Collection<RecordWithPayloads> records, FileStorageOption payloadTransferOptions) {
        // An empty batch returns before any storage, knowledge or event work.
        if (records.isEmpty()) return;
        final Collection<RecordWithPayloads> transferedRecords;
        synchronized (mRealmAccessMonitor) {
            // Entries that carry only a record id are bound to their stored record before the
            // payloads are stored.
            Collection<RecordWithPayloads> boundRecords = sanatizeAndBindRecords(records);
            // Later steps use what file storage returns, not the input, so the knowledge and the
            // database hold the payloads as stored.
            transferedRecords = mFileStorage.store(boundRecords, payloadTransferOptions);
            MyKnowledge myKnowledge = getMyKnowledge();
            for (RecordWithPayloads rwps : transferedRecords) {
                Record record = rwps.getRecord();
                PayloadsByQuality payloads = rwps.getPayloads();
                // Each call yields a new knowledge value, folded one record at a time; the field
                // is replaced only after the loop, so a failure partway through leaves the
                // previous knowledge in place.
                myKnowledge = myKnowledge.addRecordKnowledge(record, payloads);
            }
            this.mMyKnowledge = myKnowledge;
            // Records are written to the database after the knowledge update and before
            // afterRecordsAdded, which reads their stored state back.
            mDatabase.storeRecords(mRealm, transferedRecords);
        }
        // When addRecords is called directly, events and processing run after the monitor is
        // released.
        afterRecordsAdded(transferedRecords);
    }

    @Override
    public void addRemotePeerKnowledge(PeerKnowledge peerKnowledge) {
        // Empty peer knowledge changes nothing, so neither the cache nor the database is touched.
        if (peerKnowledge.isNone()) return;
        synchronized (mRealmAccessMonitor) {
            MyKnowledge myKnowledge = getMyKnowledge();
            myKnowledge = myKnowledge.addRemotePeerKnowledge(peerKnowledge);
            this.mMyKnowledge = myKnowledge;
            // The cache and the database are updated in the same locked section, which keeps them
            // in step for later rebuilds.
            mDatabase.storePeerKnowledge(mRealm, peerKnowledge);
        }
    }

    /**
     * Collects the accepted payloads per record under the realm monitor, then processes them as
     * afterRecordsAdded does, without the added events.
     */
    @Override
    public void replayRecords(RecordFilter acceptedByFilter) {
        RecordFilter filter = acceptedByFilter != null ? acceptedByFilter : RecordFilter.acceptAll();
        // Insertion order keeps the records in the order in which their first payload was visited.
        final Map<RecordId, RecordWithPayloads> records = new LinkedHashMap<>();
        final Map<RecordId, DatabaseRecord> recordStates = new HashMap<>();
        synchronized (mRealmAccessMonitor) {
            mDatabase.forEachPayload(mRealm, filter, new Database.PayloadVisiter() {
                @Override
                public void onPayload(DatabaseRecord record, DatabasePayload payload) {
                    RecordId recordId = record.getRecord().getId();
                    RecordWithPayloads rwps = records.get(recordId);
                    // The payloads of one record arrive as separate visits and are merged into a
                    // single entry; the first visit creates the entry with one payload.
                    records.put(recordId, rwps != null ? rwps.addPayload(payload.getPayload())
                            : RecordWithPayloads.withRecord(record.getRecord(), PayloadsByQuality.one(payload.getPayload())));
                    // The stored state, including whether the record is already processed, is what
                    // processRecords checks.
                    recordStates.put(recordId, record);
                }
            });
        }
        // Processing runs outside the monitor; the record count only serves as a capacity hint for
        // the event list.
        processRecords(records.values(), recordStates, records.size());
    }

    private Collection<RecordWithPayloads> sanatizeAndBindRecords(Collection<RecordWithPayloads> records) {
        synchronized (mRealmAccessMonitor) {
            return CollectionUtils.map(records, new CollectionUtils.MapFunc<RecordWithPayloads, RecordWithPayloads>() {
                @Override
                public RecordWithPayloads map(RecordWithPayloads obj) {
                    // An entry that already has its record passes through unchanged.
                    if (obj.getRecord() != null) return obj;
                    DatabaseRecord dbRecord = mDatabase.findRecord(mRealm, obj.getRecordId());
                    if (dbRecord != null) return RecordWithPayloads.withRecord(dbRecord.getRecord(), obj.getPayloads());
                    // If the id is not stored either, the entry maps to null.
                    return null;
                }
            });
        }
    }

    /**
     * iterate and process each freshly added record.
     * in case, a {@link DataProcessor} was bound to the repository,
     * of {@link #getRealm()}
     *
     * @param records {@link Record}
     * @see #sanatizeAndBindRecords(Collection)
     */
    private void afterRecordsAdded(Collection<RecordWithPayloads> records) {
        // Holds the stored state of each record, looked up after storeRecords has written it.
        Map<RecordId, DatabaseRecord> recordStates = new HashMap<>();
        int newEntriesCount = 0;
        for (RecordWithPayloads rwps : records) {
            DatabaseRecord dbRecord = mDatabase.findRecord(mRealm, rwps.getRecordId());
            recordStates.put(rwps.getRecordId(), dbRecord);
            final Record record = rwps.getRecord();
            // Entries without a record still produce PayloadAdded events, with a null record.
            if (record != null) {
                // Added events go out one by one through onEvent, while processed events later go
                // out together through post.
                mEventBus.onEvent(RecordAdded.with(this, record));
                // The count of added events only sizes the processed-event list; for two records
                // with three payloads each it is 2 + 6 = 8.
                newEntriesCount++;
            }
            for (Payload payload : rwps.getPayloads()) {
                mEventBus.onEvent(PayloadAdded.with(this, record, payload));
                newEntriesCount++;
            }
        }
        processRecords(records, recordStates, newEntriesCount);
    }

    /**
     * Hands the records, and the payloads of processed records, to the data processor.
     * recordStates holds the stored state of each record.
     */
    private void processRecords(Collection<RecordWithPayloads> records, Map<RecordId, DatabaseRecord> recordStates, int newEntriesCount) {
        // Read once, so a processor swapped in during the run does not change which one receives
        // this batch.
        DataProcessor dp = mDataProcessor;
        if (dp != null) {
            List<RepositoryEvent> events = new ArrayList<>(newEntriesCount);
            dp.onProcessingStart();
            // Step one offers every record not yet processed; payloads come second because they
            // are handed over only for processed records.
            for (DatabaseRecord dbRecord : recordStates.values()) {
                if (dbRecord.getProcessingState() == DataProcessingState.PROCESSED) continue;
                Record record = dbRecord.getRecord();
                DataProcessingState newState = dp.onProcessRecord(mRealm, record);
                if (newState == DataProcessingState.PROCESSED) {
                    mDatabase.flagRecordAsProcessed(mRealm, record.getId());
                    // Replacing the value of an existing key is not a structural change, so
                    // iterating values() can continue, and step two sees the new state.
                    recordStates.put(record.getId(), new DatabaseRecord(record, DataProcessingState.PROCESSED));
                    events.add(RecordProcessed.with(this, record));
                }
            }
            for (RecordWithPayloads rp : records) {
                DatabaseRecord dbRecord = recordStates.get(rp.getRecordId());
                // The payloads of a record that is still unprocessed after step one are not
                // offered.
                if (dbRecord.getProcessingState() == DataProcessingState.PROCESSED) {
                    Record record = dbRecord.getRecord();
                    for (Payload payload : rp.getPayloads()) {
                        DataProcessingState newState = dp.onProcessPayload(mRealm, record, payload);
                        if (newState == DataProcessingState.PROCESSED) {
                            // Payloads are flagged by record id and quality, so each quality of a
                            // record is flagged on its own.
                            mDatabase.flagPayloadAsProcessed(mRealm, record.getId(), payload.getQuality());
                            events.add(PayloadProcessed.with(this, record, payload));
                        }
                    }
                }
            }
            dp.onProcessingEnd();
            // All processed events go out in one post, after onProcessingEnd.
            mEventBus.post(events);
        }
    }

    private MyKnowledge rebuildMyKnowledgeFromDatabase() {
        // Starts from empty knowledge for this peer, folds in the stored remote peer entries, then
        // folds in every payload of the realm.
        MyKnowledge myKnowledge = MyKnowledge.none(getMyPeerId());
        DatabaseMyKnowledgeBuilder builder = new DatabaseMyKnowledgeBuilder(myKnowledge);
        mDatabase.forEachPeerKnowledgeEntry(mRealm, builder);
        RecordFilter filter = RecordFilter.acceptAll();
        mDatabase.forEachPayload(mRealm, filter, builder);
        return builder.getModifiedMyKnowledge();
    }

    /**
     * Implements both visitor interfaces, so one object can take the peer entries and then the
     * payloads, replacing its value with each fold.
     */
    private static class DatabaseMyKnowledgeBuilder implements Database.PeerKnowledgeEntryVisiter, Database.PayloadVisiter {

        private MyKnowledge mMyKnowledge;

        DatabaseMyKnowledgeBuilder(MyKnowledge initial) {
            this.mMyKnowledge = initial;
        }

        MyKnowledge getModifiedMyKnowledge() {
            return mMyKnowledge;
        }

        @Override
        public void onRemotePeerKnowledgeEntry(RemotePeerKnowledgeEntry remotePeerKnowledgeEntry) {
            mMyKnowledge = mMyKnowledge.addRemotePeerKnowledgeEntry(remotePeerKnowledgeEntry);
        }

        @Override
        public void onPayload(DatabaseRecord record, DatabasePayload payload) {
            // Each payload visit also passes its record, so a record's knowledge builds up one
            // payload at a time.
            mMyKnowledge = mMyKnowledge.addRecordKnowledge(record.getRecord(), payload.getPayload());
        }

    }

}
