package com.lorrirel.datasync_springboot;

/**
 * Anchor for component scans: scanning this class's package registers the DataSync service, its
 * database and its HTTP sync endpoints.
 */
public final class DataSyncSpringBoot {

	private DataSyncSpringBoot() {
	}
}
