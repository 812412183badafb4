/*
 * Keeps this node's view of peers. The local peer is rebuilt on each getLocal call from the
 * database's peer id, the stored meta and a database counter that setMeta raises on each real
 * change. Remote peers live only in an in-memory map that updateWithExternalInfo fills: what a
 * remote says about itself and about others is turned into RemotePeer values and handed to merge.
 * For a known id, merge keeps the meta with the higher version and, per transport, the info with
 * the higher version plus the later contact times. Methods that touch the stored meta, the counter
 * or the map hold one monitor.
 */
package com.lorrirel.datasync.peers;

import com.lorrirel.datasync.Event;
import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.Counter;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.eventbus.EventBus;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.SimpleEventBus;
import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The local peer is read from the database: its id, its meta and the meta version counter. Remote
 * peers are kept in memory only. Merges keep the higher meta and info versions and the later
 * contact times.
 */
public class PeersImpl implements InternalPeers {
    /**
     * Database counter whose value getLocal reports as the local meta version.
     */
    private static final String META_VERSION_COUNTER_NAME = "peer_meta_version";

    private final EventBus<Event> mEventBus = new SimpleEventBus<>();
    /**
     * Guards the remote map and keeps the two-step meta store and version increment atomic for
     * readers.
     */
    private final Object mAccessMonitor = new Object();
    private final Database mDatabase;
    private final Clock mClock;
    private final Counter mMetaVersionCounter;
    /**
     * Insertion-ordered, so getRemotes lists peers by first arrival; later merges replace the
     * value without moving the key.
     */
    private final Map<PeerId, RemotePeer> mRemotes = new LinkedHashMap<>();

    public PeersImpl(Database database, Clock clock) {
        mDatabase = database;
        mClock = clock;
        mMetaVersionCounter = database.getCounter(META_VERSION_COUNTER_NAME);
    }

    public EventEmitter<Event> getEvents() {
        return mEventBus;
    }

    public void shutdown() {
        mEventBus.shutdown();
    }

    /**
     * Stores the meta and raises its version, unless it equals the stored one.
     */
    public void setMeta(Metadata meta) {
        // Null is normalized before the comparison, so setting null when nothing is stored counts
        // as no change.
        Metadata newMeta = meta != null ? meta : Metadata.none();
        synchronized (mAccessMonitor) {
            // Equal meta leaves both the store and the counter alone, so repeating the same value
            // never raises the version.
            if (newMeta.equals(getMeta())) {
                return;
            }
            mDatabase.storePeerMeta(newMeta);
            // Raised after the store and inside the monitor, so getLocal never pairs the new meta
            // with the old version; for example, version 3 becomes 4.
            mMetaVersionCounter.increment();
        }
    }

    private Metadata getMeta() {
        Metadata meta = mDatabase.getPeerMeta();
        return meta != null ? meta : Metadata.none();
    }

    @Override
    public LocalPeer getLocal() {
        synchronized (mAccessMonitor) {
            // Read fresh from the database on every call; sync infos are passed as null and so
            // come out empty.
            return LocalPeer.create(mDatabase.getPeerId(), getMeta(), mMetaVersionCounter.get(), null);
        }
    }

    @Override
    public Collection<RemotePeer> getRemotes() {
        synchronized (mAccessMonitor) {
            // A copy made under the monitor, so callers can iterate it while merges go on.
            return new ArrayList<>(mRemotes.values());
        }
    }

    /**
     * The remote itself was in contact with us just now. For the peers it tells of, its contact
     * times count as contact with anyone; their contact with us stays as we knew it.
     */
    @Override
    public void updateWithExternalInfo(LocalPeer remoteSelf, Collection<RemotePeer> otherRemotes) {
        // The clock is read once, so every info of the remote itself gets the same time.
        long now = mClock.syncedTime();
        synchronized (mAccessMonitor) {
            if (remoteSelf != null) {
                // The remote's own infos are re-stamped: both contact times become now, because it
                // is in contact with us at this moment.
                ImmutableMap<String, RemotePeerSyncInfo> syncInfos = ImmutableMap.empty();
                for (Map.Entry<String, LocalPeerSyncInfo> e : remoteSelf.getSyncInfos()) {
                    LocalPeerSyncInfo info = e.getValue();
                    // Null entries are dropped rather than merged.
                    if (info != null) {
                        syncInfos = syncInfos.put(e.getKey(), RemotePeerSyncInfo.create(info.getInfo(), info.getInfoVersion(), now, now));
                    }
                }
                merge(RemotePeer.create(remoteSelf.getId(), remoteSelf.getMeta(), remoteSelf.getMetaVersion(), syncInfos));
            }
            // A null list means only the remote's own info was given.
            if (otherRemotes == null) {
                return;
            }
            for (RemotePeer remote : otherRemotes) {
                ImmutableMap<String, RemotePeerSyncInfo> syncInfos = ImmutableMap.empty();
                for (Map.Entry<String, RemotePeerSyncInfo> e : remote.getSyncInfos()) {
                    RemotePeerSyncInfo info = e.getValue();
                    if (info != null) {
                        // The later of the relaying remote's two stamps becomes contact with
                        // anyone. For example, anyone 100 and me 250 give 250. Contact with us is
                        // set to 0, so the max in merge keeps what we recorded ourselves.
                        long lastContact = Math.max(info.getLastContactWithAnyone(), info.getLastContactWithMe());
                        syncInfos = syncInfos.put(e.getKey(), RemotePeerSyncInfo.create(info.getInfo(), info.getInfoVersion(), lastContact, 0));
                    }
                }
                merge(RemotePeer.create(remote.getId(), remote.getMeta(), remote.getMetaVersion(), syncInfos));
            }
        }
    }

    /**
     * Must be called under mAccessMonitor. Peers without id and this node itself are skipped.
     */
    private void merge(RemotePeer incoming) {
        PeerId id = incoming.getId();
        // Skips a peer without id and our own id, which a remote may list among the peers it
        // knows.
        if (id == null || id.equals(mDatabase.getPeerId())) {
            return;
        }
        RemotePeer existing = mRemotes.get(id);
        // First sighting: stored as given, including zero contact times.
        if (existing == null) {
            mRemotes.put(id, incoming);
            return;
        }
        // The higher meta version wins; on a tie the existing entry is kept, so existing 5 against
        // incoming 5 keeps the existing meta.
        RemotePeer newer = incoming.getMetaVersion() > existing.getMetaVersion() ? incoming : existing;
        // Starts from the existing infos, so transports the incoming peer lacks are kept.
        ImmutableMap<String, RemotePeerSyncInfo> syncInfos = existing.getSyncInfos();
        for (Map.Entry<String, RemotePeerSyncInfo> e : incoming.getSyncInfos()) {
            RemotePeerSyncInfo a = syncInfos.get(e.getKey());
            RemotePeerSyncInfo b = e.getValue();
            if (a != null) {
                // Per transport, the info with the higher version wins (the existing one on a
                // tie). Each contact time takes the later value on its own, so an older report
                // cannot move times back.
                RemotePeerSyncInfo info = b.getInfoVersion() > a.getInfoVersion() ? b : a;
                b = RemotePeerSyncInfo.create(info.getInfo(), info.getInfoVersion(),
                        Math.max(a.getLastContactWithAnyone(), b.getLastContactWithAnyone()),
                        Math.max(a.getLastContactWithMe(), b.getLastContactWithMe()));
            }
            syncInfos = syncInfos.put(e.getKey(), b);
        }
        // A new RemotePeer replaces the map entry; the old value is left unchanged.
        mRemotes.put(id, RemotePeer.create(id, newer.getMeta(), newer.getMetaVersion(), syncInfos));
    }
}
