package com.lorrirel.datasync.clock;

/**
 * Implements syncedTime() and localTime() on top of sample() and the system clock.
 */
public abstract class BaseClock implements Clock {

    @Override
    public long syncedTime() {
        // Synced time always comes from the current sample. Local time ignores the sample.
        return sample().getTime();
    }

    @Override
    public long localTime() {
        return systemTime();
    }

    private long systemTime() {
        return System.currentTimeMillis();
    }

}
