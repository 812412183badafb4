package com.lorrirel.datasync.repository;

/**
 * The records of one realm.
 */
public interface Repository extends ReadableRepository, WritableRepository {
}
