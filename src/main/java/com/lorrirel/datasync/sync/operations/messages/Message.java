package com.lorrirel.datasync.sync.operations.messages;

/**
 * Base interface for messages.
 */
public interface Message {
}
