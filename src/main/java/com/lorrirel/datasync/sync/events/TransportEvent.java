/*
 * Marker type narrowing sync events to those tied to a transport.
 */
package com.lorrirel.datasync.sync.events;

public interface TransportEvent extends SyncEvent {
}
