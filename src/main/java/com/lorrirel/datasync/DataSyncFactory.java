package com.lorrirel.datasync;

import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.operations.DataOperations;

import java.io.File;
import java.util.Collection;

/**
 * Implementing classes have to create a database instance and to provide access to a clock.
 *
 * The methods of this class get called during DataSync initialization.
 */
public interface DataSyncFactory {
    /**
     * Return the clock you want.
     */
    Clock clock();

    /**
     * Return the database instance you want to use.
     */
    Database database();

    /**
     * Return the data processor you want to use.
     */
    DataProcessor dataProcessor();

    /**
     * Return the names of transports you want to use for sync. The framework will call
     * syncTransport once for every entry in the list.
     */
    Collection<String> syncTransportNames();

    /**
     * Create the transport for a name returned in syncTransportNames.
     */
    Transport syncTransport(String transportName, DataOperations dataOperations);

    /**
     * This is the root path where DataSync may persist large amount of data.
     */
    File fileStorageRootDir();
}
