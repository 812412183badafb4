package com.lorrirel.datasync.repository.files;

/**
 * How a file payload's file gets into the file storage.
 */
public enum FileStorageOption {
    MOVE,
    COPY,
    LINK
}
