/*
 * Delivers each posted event synchronously on the caller's thread to every subscriber. A listener
 * that throws stops delivery to those after it, and the exception reaches the poster.
 */
package com.lorrirel.datasync.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each event on the posting thread, to the subscribers in subscription order.
 */
public class SimpleEventBus<E> implements EventBus<E> {

    /**
     * Copy-on-write list: a post iterates over a snapshot, so a listener subscribed during a post
     * first sees the next event. A listener subscribed twice gets each event twice.
     */
    private final List<Listener<? super E>> mListeners = new CopyOnWriteArrayList<>();

    @Override
    public void subscribe(Listener<? super E> listener) {
        mListeners.add(listener);
    }

    @Override
    public void onEvent(E event) {
        // An event received as a listener is reposted to this bus's own subscribers.
        post(event);
    }

    @Override
    public void post(E event) {
        for (Listener<? super E> listener : mListeners) {
            listener.onEvent(event);
        }
    }

    @Override
    public void post(List<? extends E> events) {
        for (E event : events) {
            post(event);
        }
    }

    @Override
    public void shutdown() {
    }
}
