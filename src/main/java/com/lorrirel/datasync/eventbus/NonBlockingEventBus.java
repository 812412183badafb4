package com.lorrirel.datasync.eventbus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Returns from post at once and delivers on its own daemon threads. With one thread, events
 * arrive in the order they were posted. A listener that throws is logged and does not stop the
 * others.
 */
public class NonBlockingEventBus<E> implements EventBus<E> {
    private static final Logger logger = Logger.getLogger(NonBlockingEventBus.class.getName());

    private final SimpleEventBus<E> mListeners = new SimpleEventBus<>();
    private final ExecutorService mExecutor;

    public NonBlockingEventBus(int threads) {
        mExecutor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "datasync-events");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void subscribe(Listener<? super E> listener) {
        mListeners.subscribe(listener);
    }

    @Override
    public void onEvent(E event) {
        post(event);
    }

    @Override
    public void post(E event) {
        post(Collections.singletonList(event));
    }

    /**
     * The whole list is delivered by one task, so its events stay together and in order.
     */
    @Override
    public void post(List<? extends E> events) {
        final List<E> copy = new ArrayList<E>(events);
        if (copy.isEmpty() || mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (E event : copy) {
                    try {
                        mListeners.post(event);
                    } catch (RuntimeException e) {
                        logger.log(Level.WARNING, "Event listener failed on " + event, e);
                    }
                }
            }
        });
    }

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }
}
