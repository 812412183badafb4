/*
 * Transport implementation registered under the name "spring". It keeps the DataOperations it was
 * built with and an event bus created per instance. shutdown does nothing and getEvents returns
 * that bus.
 */
package com.lorrirel.datasync_springboot.transport;

import com.lorrirel.datasync.eventbus.EventEmitter;
import com.lorrirel.datasync.eventbus.SimpleEventBus;
import com.lorrirel.datasync.sync.Transport;
import com.lorrirel.datasync.sync.events.TransportEvent;
import com.lorrirel.datasync.sync.operations.DataOperations;

public class DataSyncTransport implements Transport {
  public static final String NAME = "spring";

  private final DataOperations mDataOperations;
  private final SimpleEventBus<TransportEvent> mEventBus = new SimpleEventBus<>();

  public DataSyncTransport(DataOperations dataOperations) {
    mDataOperations = dataOperations;
  }

  @Override
  public void shutdown() {
  }

  @Override
  public EventEmitter<? extends TransportEvent> getEvents() {
    return mEventBus;
  }
}
