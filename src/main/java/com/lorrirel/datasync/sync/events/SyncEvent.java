/*
 * Marker type grouping sync-related events under the general Event type.
 */
package com.lorrirel.datasync.sync.events;

import com.lorrirel.datasync.Event;

public interface SyncEvent extends Event {
}
