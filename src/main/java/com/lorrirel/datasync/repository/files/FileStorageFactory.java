package com.lorrirel.datasync.repository.files;

import com.lorrirel.datasync.repository.Realm;

import java.io.File;

/**
 * Creates the file storage of a realm under one root directory.
 */
public class FileStorageFactory {
    private final File mRootDir;
    private final FileStorageNamingStrategy mNamingStrategy;

    public FileStorageFactory(File rootDir, FileStorageNamingStrategy namingStrategy) {
        mRootDir = rootDir;
        mNamingStrategy = namingStrategy;
    }

    public FileStorage create(Realm realm) {
        return new FileStorage(realm, mRootDir, mNamingStrategy);
    }
}
