package com.lorrirel.datasync.sync.operations.messages;

/**
 * Base interface for responses.
 */
public interface Response extends Message {
}
