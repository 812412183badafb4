package com.lorrirel.datasync_springboot;

import com.lorrirel.datasync.DataSync;
import com.lorrirel.datasync.DataSyncFactory;
import com.lorrirel.datasync.clock.Clock;
import com.lorrirel.datasync.clock.DefaultClock;
import com.lorrirel.datasync.database.Database;
import com.lorrirel.datasync.peers.PeerId;
import com.lorrirel.datasync.repository.processing.DataProcessor;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.operations.DataOperations;
import com.lorrirel.datasync_springboot.database.DataSyncDatabase;
import com.lorrirel.datasync_springboot.transport.DataSyncTransport;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds the DataSync node of this application. The node exists once init has been called with the
 * peer id, and is shut down with the context.
 */
@Service
public class DataSyncService {

	private final DataSyncDatabase mDatabase;
	private final DataSyncProcessor mDataProcessor;
	private final File mFileStorageRootDir;
	private final Clock mClock = new DefaultClock();
	private DataSync mDataSync;

	@Autowired
	public DataSyncService(DataSyncDatabase database, DataSyncProcessor dataProcessor,
			@Value("${datasync.fileStorage.rootDir}") String fileStorageRootDir) {
		mDatabase = database;
		mDataProcessor = dataProcessor;
		mFileStorageRootDir = new File(fileStorageRootDir);
	}

	/**
	 * Builds the node for the given peer id. A node built by an earlier call is shut down first.
	 */
	public synchronized void init(PeerId peerId) {
		mDatabase.init(peerId);
		shutdown();
		mDataSync = DataSync.create(new DataSyncFactory() {
			@Override
			public Clock clock() {
				return mClock;
			}

			@Override
			public Database database() {
				return mDatabase;
			}

			@Override
			public DataProcessor dataProcessor() {
				return mDataProcessor;
			}

			@Override
			public Collection<String> syncTransportNames() {
				return Collections.singletonList(DataSyncTransport.NAME);
			}

			@Override
			public Transport syncTransport(String transportName, DataOperations dataOperations) {
				return new DataSyncTransport(dataOperations);
			}

			@Override
			public File fileStorageRootDir() {
				return mFileStorageRootDir;
			}
		});
	}

	@PreDestroy
	public synchronized void shutdown() {
		if (mDataSync != null) {
			mDataSync.shutdown();
			mDataSync = null;
		}
	}

	/**
	 * Null until init has been called.
	 */
	public synchronized DataSync getDataSync() {
		return mDataSync;
	}

	public Clock getClock() {
		return mClock;
	}
}
