package com.lorrirel.datasync.clock;

/**
 * The clock a DataSync node runs on. Without a sync sample it is its own reference. Each sync
 * sample gives an offset to the remote clock, assuming the remote sample was taken halfway through
 * the round trip; the sample with the smallest error is kept.
 */
public class DefaultClock extends BaseClock {

    private final Object mAccessMonitor = new Object();
    private long mOffset = 0;
    private int mDistance = 0;
    private long mMaxError = 0;
    private boolean mSynced = false;

    @Override
    public boolean isSynced() {
        synchronized (mAccessMonitor) {
            return mSynced;
        }
    }

    @Override
    public TimeSample sample() {
        synchronized (mAccessMonitor) {
            return new TimeSample(localTime() + mOffset, mDistance, mMaxError);
        }
    }

    /**
     * A sample without a remote time, or one not better than the kept one, changes nothing.
     */
    @Override
    public void addSyncSample(SyncSample sample) {
        TimeSample remote = sample.getRemoteTimeSample();
        if (remote == null) {
            return;
        }
        long roundTrip = sample.getTime2() - sample.getTime1();
        long maxError = (roundTrip + 1) / 2 + remote.getMaxError();
        long offset = remote.getTime() - (sample.getTime1() + roundTrip / 2);
        synchronized (mAccessMonitor) {
            if (mSynced && maxError >= mMaxError) {
                return;
            }
            mOffset = offset;
            mDistance = remote.getDistance() + 1;
            mMaxError = maxError;
            mSynced = true;
        }
    }
}
