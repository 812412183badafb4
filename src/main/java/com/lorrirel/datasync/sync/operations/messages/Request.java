package com.lorrirel.datasync.sync.operations.messages;

/**
 * Base interface for requests.
 */
public interface Request extends Message {
}
