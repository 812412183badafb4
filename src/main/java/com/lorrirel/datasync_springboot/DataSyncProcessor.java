package com.lorrirel.datasync_springboot;

import com.lorrirel.datasync.repository.processing.DataProcessor;

/**
 * The data processor of the DataSync node. The application provides one bean of this type.
 */
public interface DataSyncProcessor extends DataProcessor {
}
