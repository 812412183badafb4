package com.lorrirel.datasync.repository.files;

import com.lorrirel.datasync.repository.Realm;
import com.lorrirel.datasync.repository.record.RecordId;
import com.lorrirel.datasync.repository.record.payload.Quality;

/**
 * Names the folder of a realm under the storage root, and the files of payloads in it.
 */
public interface FileStorageNamingStrategy {

    String getRealmDir(Realm realm);

    /**
     * A null quality gives a pattern that matches every quality of the record.
     */
    String getPayloadFilepath(RecordId recordId, Quality quality);
}
