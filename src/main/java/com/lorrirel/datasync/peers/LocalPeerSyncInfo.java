package com.lorrirel.datasync.peers;

import com.lorrirel.datasync.database.Counter;

/**
 * container for {@link TransportSyncInfo} and its version number
 */
public final class LocalPeerSyncInfo {
    private final TransportSyncInfo mInfo;
    private final long mInfoVersion;

    private LocalPeerSyncInfo(TransportSyncInfo info, long infoVersion) {
        mInfo = info;
        mInfoVersion = infoVersion;
    }

    public static LocalPeerSyncInfo create(TransportSyncInfo info, long infoVersion) {
        return new LocalPeerSyncInfo(info, infoVersion);
    }

    /**
     * Returns a modified {@link LocalPeerSyncInfo} if info differs from
     * {@link LocalPeerSyncInfo#mInfo} if not, return this instance.
     *
     * @param info                new TransportSyncInfo
     * @param infoVersionCounter counter to retrieve the next version
     * @return result
     */
    LocalPeerSyncInfo updateWithInfo(TransportSyncInfo info, Counter infoVersionCounter) {
        // The identity check also covers both values being null, so a null info on a holder with
        // null info keeps this instance and its version.
        if (info == mInfo)
            return this;
        if (mInfo != null && mInfo.equals(info))
            return this;

        // Only a real change draws a counter value, so the version rises once per change and equal
        // infos keep the old version.
        return create(info, infoVersionCounter.increment());
    }

    public TransportSyncInfo getInfo() {
        return mInfo;
    }

    public long getInfoVersion() {
        return mInfoVersion;
    }
}
