package com.lorrirel.datasync.clock;

/**
 * A remote time sample taken between the local times time1 (request sent) and time2 (response
 * received).
 */
public class SyncSample {
    private final long mTime1;
    private final long mTime2;
    private final TimeSample mRemoteTimeSample;

    public SyncSample(long time1, long time2, TimeSample remoteTimeSample) {
        mTime1 = time1;
        mTime2 = time2;
        mRemoteTimeSample = remoteTimeSample;
    }

    public long getTime1() {
        return mTime1;
    }

    public long getTime2() {
        return mTime2;
    }

    public TimeSample getRemoteTimeSample() {
        return mRemoteTimeSample;
    }
}
