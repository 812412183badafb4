package com.lorrirel.datasync.peers;

/**
 * A remote peer's sync info for one transport, with its version and the last times the peer was
 * in contact with anyone and with us.
 */
public final class RemotePeerSyncInfo {
    private final TransportSyncInfo mInfo;
    private final long mInfoVersion;
    private final long mLastContactWithAnyone;
    private final long mLastContactWithMe;

    private RemotePeerSyncInfo(TransportSyncInfo info, long infoVersion, long lastContactWithAnyone, long lastContactWithMe) {
        mInfo = info;
        mInfoVersion = infoVersion;
        mLastContactWithAnyone = lastContactWithAnyone;
        mLastContactWithMe = lastContactWithMe;
    }

    public static RemotePeerSyncInfo create(TransportSyncInfo info, long infoVersion, long lastContactWithAnyone, long lastContactWithMe) {
        return new RemotePeerSyncInfo(info, infoVersion, lastContactWithAnyone, lastContactWithMe);
    }

    public TransportSyncInfo getInfo() {
        return mInfo;
    }

    public long getInfoVersion() {
        return mInfoVersion;
    }

    public long getLastContactWithAnyone() {
        return mLastContactWithAnyone;
    }

    public long getLastContactWithMe() {
        return mLastContactWithMe;
    }
}
