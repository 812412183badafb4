package com.lorrirel.datasync.database;

/**
 * Thrown by a database when stored data would break its expectations.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
