/*
 * Keeps one repository per realm, created on first request and cached for the life of this object,
 * and links them together. Each new repository forwards its events into one shared non-blocking
 * bus, which getEvents exposes. Each also receives the one shared data processor holder, so
 * setDataProcessor works on that holder instead of on each repository. Clearing and replaying act
 * only on cached repositories, and a single lock guards the cache.
 */
package com.lorrirel.datasync.repository;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.database.RecordFilter;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.NonBlockingEventBus;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.events.RepositoryEvent;
import com.lorrirel.datasync.repository.files.FileStorageFactory;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.repository.processing.DataProcessorHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Repositories {

    private final Clock mClock;
    private final Database mDatabase;
    private final FileStorageFactory mFileStorageFactory;
    /**
     * Shared sink for the events of every cached repository; shutdown stops it.
     */
    private final NonBlockingEventBus<RepositoryEvent> mEventBus = new NonBlockingEventBus<>(1);
    private final DataProcessorHolder mDataProcessorHolder = new DataProcessorHolder();
    private final Map<Realm, RepositoryImpl> mRepoCache = new HashMap<>();
    private final Object mAccessControl = new Object();

    public Repositories(Clock clock, Database database, FileStorageFactory fileStorageFactory) {
        this.mClock = clock;
        this.mDatabase = database;
        this.mFileStorageFactory = fileStorageFactory;
    }

    public void shutdown() {
        mEventBus.shutdown();
    }

    public Clock getClock() {
        return mClock;
    }

    public PeerId getMyPeerId() {
        return mDatabase.getPeerId();
    }

    public EventEmitter<RepositoryEvent> getEvents() {
        return mEventBus;
    }

    public void setDataProcessor(DataProcessor dataProcessor) {
        mDataProcessorHolder.setDataProcessor(dataProcessor);
    }

    public DataProcessor getDataProcessor() {
        return mDataProcessorHolder.getDataProcessor();
    }

    public InternalRepository get(Realm realm) {
        synchronized (mAccessControl) {
            RepositoryImpl repo = mRepoCache.get(realm);
            if (repo == null) {
                // Created inside the lock, so two threads asking for the same realm get the same
                // instance.
                repo = RepositoryImpl.create(mClock, mDatabase, realm, mFileStorageFactory);
                // Subscribing the shared bus here means listeners of getEvents hear this realm
                // from its first event on.
                repo.getEvents().subscribe(mEventBus);
                // The holder itself is passed, not the processor it currently holds, so every
                // repository reaches the processor through the same object.
                repo.setDataProcessor(mDataProcessorHolder);
                mRepoCache.put(realm, repo);
            }
            return repo;
        }
    }

    public void clear(Realm realm) {
        synchronized (mAccessControl) {
            RepositoryImpl repo = mRepoCache.get(realm);
            // Only a realm whose repository is already cached is cleared; a realm never requested
            // through get is left untouched.
            if (repo != null) repo.clear();
        }
    }

    public void clearAll() {
        synchronized (mAccessControl) {
            Iterator<RepositoryImpl> iter = mRepoCache.values().iterator();
            while(iter.hasNext()) {
                iter.next().clear();
            }
        }
    }

    /**
     * replays {@link DataProcessingState#UNPROCESSED} records through the {@link DataProcessor}
     *
     * @param inRealm            realm whose records are replayed
     * @param acceptedByFilter optional record filter
     * @see #replayRecords(Realm, RecordFilter)
     */
    public void replayUnprocessedRecords(Realm inRealm, RecordFilter acceptedByFilter) {
        RecordFilter effectiveFilter;
        if (acceptedByFilter != null) {
            // A filter that asks only for processed records cannot match anything once the state
            // is forced to unprocessed, so the call returns without replaying.
            if (acceptedByFilter.getProcessingState() == DataProcessingState.PROCESSED) return;
            // Rebuilds the caller's filter through mutable() with its processing state set to
            // UNPROCESSED, so only unprocessed records among those it accepts are replayed.
            effectiveFilter = acceptedByFilter.mutable().setProcessingState(DataProcessingState.UNPROCESSED).build();
        } else effectiveFilter = RecordFilter.builder().setProcessingState(DataProcessingState.UNPROCESSED).build();
        replayRecords(inRealm, effectiveFilter);
    }

    /**
     * replays the records of a realm that are accepted by the filter
     * through the {@link DataProcessor}
     *
     * @param inRealm            realm whose records are replayed
     * @param acceptedByFilter optional record filter
     * @see DataProcessor
     */
    public void replayRecords(Realm inRealm, RecordFilter acceptedByFilter) {
        // A null realm means replay every repository currently cached; realms not yet opened
        // through get are not included.
        boolean replayAllRealms = inRealm == null;
        if (!replayAllRealms && inRealm.isNone()) return;
        if (replayAllRealms) {
            // Every realm held here, copied under the lock and replayed outside it.
            List<RepositoryImpl> repos;
            synchronized (mAccessControl) {
                repos = new ArrayList<>(mRepoCache.values());
            }
            // The replay runs outside the lock, so a slow data processor does not hold up get or
            // clear on other threads.
            for (RepositoryImpl repo : repos) repo.replayRecords(acceptedByFilter);
            return;
        }
        get(inRealm).replayRecords(acceptedByFilter);
    }
}
