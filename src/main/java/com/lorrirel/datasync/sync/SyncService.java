/*
 * Merges the events of several named transports into one bus and forwards shutdown to each. The
 * field initializer creates the bus before the constructor subscribes it to every transport's
 * events, so listeners from getEvents hear all transports.
 */
package com.lorrirel.datasync.sync;

import com.lorrirel.datasync.eventbus.EventBus;
import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.SimpleEventBus;
import com.lorrirel.datasync.sync.events.SyncEvent;
import com.lorrirel.datasync.sync.operations.DataOperations;

import java.util.Map;

public class SyncService {
    private final EventBus<SyncEvent> mEventBus = new SimpleEventBus<>();
    private final DataOperations mDataOperations;
    private final Map<String, Transport> mTransports;

    public SyncService(DataOperations dataOperations, Map<String, Transport> transports) {
        mDataOperations = dataOperations;
        mTransports = transports;
        for (Transport t : transports.values()) {
            t.getEvents().subscribe(mEventBus);
        }
    }

    public void shutdown() {
        for (Transport t : mTransports.values()) {
            t.shutdown();
        }
    }

    public DataOperations getDataOperations() {
        return mDataOperations;
    }
    public <T extends Transport> T getTransport(String name) {
        // The unchecked cast lets callers pick the type; a name not in the map yields null, and a
        // wrong type fails with ClassCastException where the result is assigned.
        @SuppressWarnings("unchecked")
        T transport = (T) mTransports.get(name);
        return transport;
    }

    public EventEmitter<SyncEvent> getEvents() {
        return mEventBus;
    }
}
