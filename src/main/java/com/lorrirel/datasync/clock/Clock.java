package com.lorrirel.datasync.clock;

public interface Clock {

    /**
     * Returns if a clock is in-sync with other peers.
     */
    boolean isSynced();

    /**
     * Supplies the time that syncedTime() returns in BaseClock.
     */
    TimeSample sample();

    void addSyncSample(SyncSample sample);

    /**
     * Shortcut to sample().getTime().
     */
    long syncedTime();

    /**
     * Time from the local device.
     */
    long localTime();
}
