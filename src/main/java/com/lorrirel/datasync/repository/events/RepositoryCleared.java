/*
 * Carries only the repository that raised it: the event type alone is the signal, and it is built
 * only through with.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.repository.ReadableRepository;

public class RepositoryCleared extends RepositoryEvent {

    private RepositoryCleared(ReadableRepository repository) {
        super(repository);
    }

    public static RepositoryCleared with(ReadableRepository repository) {
        return new RepositoryCleared(repository);
    }
}
