package com.lorrirel.datasync.peers;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.ImmutableMap;

/**
 * What is told of a peer: id, metadata with its version, and sync infos of type S keyed by
 * transport name. Null meta and sync infos become empty ones.
 */
abstract class PeerInfo<S> {
    private final PeerId mId;
    private final Metadata mMeta;
    private final long mMetaVersion;
    private final ImmutableMap<String, S> mSyncInfos;

    PeerInfo(PeerId id, Metadata meta, long metaVersion, ImmutableMap<String, S> syncInfos) {
        mId = id;
        mMeta = meta != null ? meta : Metadata.none();
        mMetaVersion = metaVersion;
        mSyncInfos = syncInfos != null ? syncInfos : ImmutableMap.<String, S>empty();
    }

    public PeerId getId() {
        return mId;
    }

    public Metadata getMeta() {
        return mMeta;
    }

    public long getMetaVersion() {
        return mMetaVersion;
    }

    public ImmutableMap<String, S> getSyncInfos() {
        return mSyncInfos;
    }

    @Override
    public String toString() {
        return String.valueOf(mId);
    }
}
