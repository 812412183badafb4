package com.lorrirel.datasync.database;

/**
 * A named, persistent counter of a database.
 */
public interface Counter {

    /**
     * Raises the counter by one and returns the new value.
     */
    long increment();

    long get();
}
