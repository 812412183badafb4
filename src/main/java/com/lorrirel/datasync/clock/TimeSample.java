package com.lorrirel.datasync.clock;

/**
 * One reading of a clock: the time, how many sync hops lie between this clock and its reference
 * (0 for the reference itself), and the largest error in milliseconds the reading may carry.
 */
public class TimeSample {
    private final long mTime;
    private final int mDistance;
    private final long mMaxError;

    public TimeSample(long time, int distance, long maxError) {
        mTime = time;
        mDistance = distance;
        mMaxError = maxError;
    }

    public long getTime() {
        return mTime;
    }

    public int getDistance() {
        return mDistance;
    }

    public long getMaxError() {
        return mMaxError;
    }

    @Override
    public String toString() {
        return mTime + " (distance=" + mDistance + ", maxError=" + mMaxError + ")";
    }
}
