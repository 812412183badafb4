package com.lorrirel.datasync.eventbus;

/**
 * Something that events of type E can be received from.
 */
public interface EventEmitter<E> {

    /**
     * The listener receives every event emitted after this call. An EventBus is a listener too, so
     * one bus can forward into another.
     */
    void subscribe(Listener<? super E> listener);

    interface Listener<E> {

        void onEvent(E event);
    }
}
