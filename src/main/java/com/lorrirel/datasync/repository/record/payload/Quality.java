package com.lorrirel.datasync.repository.record.payload;

/**
 * Payload qualities, in ascending order: LOW < MEDIUM < HIGH.
 */
public enum Quality {
    LOW,
    MEDIUM,
    HIGH
}
