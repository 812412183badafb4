package com.lorrirel.datasync;

/**
 * Marker interface for events emitted by framework components when something happens.
 */
public interface Event {
}
