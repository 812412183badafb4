package com.lorrirel.datasync;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.eventbus.EventBus;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.SimpleEventBus;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.peers.Peers;
import com.lorrirel.datasync.peers.PeersImpl;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.ReadableRepository;
import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.Repositories;
import com.lorrirel.datasync.repository.Repository;
import com.lorrirel.datasync.repository.WritableRepository;
import com.lorrirel.datasync.repository.files.DefaultFileStorageNamingStrategy;
import com.lorrirel.datasync.repository.files.FileStorageFactory;
import com.lorrirel.datasync.repository.files.FileStorageNamingStrategy;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.sync.SyncService;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.operations.DataOperations;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances of this class represent one DataSync node.
 */
public class DataSync {

    /**
     * One bus for the whole node. The constructor subscribes it to the events of repositories,
     * peers and the sync service, so listeners on events() receive all three streams.
     */
    private final EventBus<Event> mEventBus = new SimpleEventBus<>();

    private final Database mDatabase;
    private final Clock mClock;
    private final PeerId mPeerId;
    private final Repositories mRepositories;
    private final PeersImpl mPeers;
    private SyncService mSyncService;

    private DataSync(Database database, Clock clock, Repositories repositories, PeersImpl peers, SyncService syncService) {
        mDatabase = database;
        mClock = clock;
        // The peer id is read from the database once, at construction, and cached for the life of
        // this node.
        mPeerId = database.getPeerId();
        mRepositories = repositories;
        mPeers = peers;
        mSyncService = syncService;
        // Each component's events are forwarded into mEventBus rather than exposed separately.
        mRepositories.getEvents().subscribe(mEventBus);
        mPeers.getEvents().subscribe(mEventBus);
        mSyncService.getEvents().subscribe(mEventBus);
    }

    /**
     * Create a DataSync instance from factory. Every instance needs to have a factory
     * to get objects needed to initialize DataSync from.
     */
    public static DataSync create(DataSyncFactory factory) {
        Database database = factory.database();
        Clock clock = factory.clock();
        DataProcessor dataProcessor = factory.dataProcessor();
        File fileStorageRootDir = factory.fileStorageRootDir();
        // The naming strategy is always the default one and cannot be chosen through the factory.
        FileStorageNamingStrategy fileStorageNamingStrategy = new DefaultFileStorageNamingStrategy();
        FileStorageFactory fileStorageFactory = new FileStorageFactory(fileStorageRootDir, fileStorageNamingStrategy);
        Repositories repositories = new Repositories(clock, database, fileStorageFactory);
        repositories.setDataProcessor(dataProcessor);
        PeersImpl peers = new PeersImpl(database, clock);
        DataOperations dataOperations = new DataOperations(repositories, peers);
        // Transports are keyed by name. If syncTransportNames repeats a name, syncTransport is
        // still called for each entry, but the later transport replaces the earlier one.
        Map<String, Transport> transports = new HashMap<>();
        for (String name : factory.syncTransportNames()) {
            // Every transport shares the one DataOperations instance. It wraps the repositories
            // and peers, so those must be created before this loop.
            transports.put(name, factory.syncTransport(name, dataOperations));
        }
        SyncService syncService = new SyncService(dataOperations, transports);
        return new DataSync(database, clock, repositories, peers, syncService);
    }

    /**
     * Shutdown all DataSync services which were created during initialization.
     */
    public void shutdown() {
        // Shutdown runs in roughly the reverse order of creation. The database is closed last
        // because repositories and peers were built on it.
        mSyncService.shutdown();
        mPeers.shutdown();
        mRepositories.shutdown();
        mDatabase.shutdown();
    }

    /**
     * Change the data processor.
     */
    public void setDataProcessor(DataProcessor dataProcessor) {
        mRepositories.setDataProcessor(dataProcessor);
    }

    public EventEmitter<Event> events() {
        return mEventBus;
    }

    /**
     * Access to adjust and inform about other peers around us.
     */
    public Peers peers() {
        return mPeers;
    }

    public SyncService sync() {
        return mSyncService;
    }

    /**
     * The clock object associated with this DataSync instance.
     */
    public Clock getClock() {
        return mClock;
    }

    /**
     * The id of this DataSync instance.
     */
    public PeerId getMyPeerId() {
        return mPeerId;
    }

    /**
     * Set the metadata object to describe this DataSync instance to other peers during sync.
     */
    public DataSync setMyPeerMeta(Metadata meta) {
        mPeers.setMeta(meta);
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Get the repository for the given realm.
     */
    public Repository getRepository(Realm realm) {
        return mRepositories.get(realm);
    }

    /**
     * Get the read-only repository for the given realm. This is just casting the result of
     * getRepository(realm). The difference is that the return type does not allow to modify
     * records and payloads.
     */
    public ReadableRepository read(Realm realm) {
        return getRepository(realm);
    }

    /**
     * Get the writeable repository for the given realm. This is just casting the result of
     * getRepository(realm).
     */
    public WritableRepository write(Realm realm) {
        return getRepository(realm);
    }

    /**
     * Replays the records of all realms.
     */
    public void replayAllRecords() {
        // Null for both realm and filter selects every realm and every record.
        mRepositories.replayRecords(null, null);
    }

    /**
     * Replays the records of the given realm accepted by the given filter.
     */
    public void replayAllRecords(Realm inRealm, RecordFilter acceptedByFilter) {
        mRepositories.replayRecords(inRealm, acceptedByFilter);
    }

    /**
     * Replays the unprocessed records of the given realm accepted by the given filter.
     */
    public void replayUnprocessedRecords(Realm inRealm, RecordFilter acceptedByFilter) {
        mRepositories.replayUnprocessedRecords(inRealm, acceptedByFilter);
    }
}
