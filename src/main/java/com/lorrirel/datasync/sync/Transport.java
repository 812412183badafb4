/*
 * A sync channel whose events SyncService merges and which it shuts down.
 */
package com.lorrirel.datasync.sync;

import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.sync.events.TransportEvent;

public interface Transport {
    void shutdown() ;

    EventEmitter<? extends TransportEvent> getEvents();
}
