/*
 * Result a data processor reports for each record or payload offered.
 */
package com.lorrirel.datasync.repository.processing;

public enum DataProcessingState {
    UNPROCESSED,
    PROCESSED
}
