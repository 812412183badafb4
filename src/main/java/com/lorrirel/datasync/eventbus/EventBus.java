package com.lorrirel.datasync.eventbus;

import java.util.List;

/**
 * Delivers posted events to its subscribers. Receiving an event through onEvent posts it.
 */
public interface EventBus<E> extends EventEmitter<E>, EventEmitter.Listener<E> {

    void post(E event);

    /**
     * Posts the events one after another, in list order.
     */
    void post(List<? extends E> events);

    void shutdown();
}
