/*
 * Base of the repository events, holding the repository that raised each one; its package-private
 * constructor keeps subclasses within this package.
 */
package com.lorrirel.datasync.repository.events;

import com.lorrirel.datasync.Event;
import com.lorrirel.datasync.repository.ReadableRepository;

/**
 * An event of one repository.
 */
public abstract class RepositoryEvent implements Event {
    private final ReadableRepository mRepository;

    RepositoryEvent(ReadableRepository repository) {
        mRepository = repository;
    }

    public ReadableRepository getRepository() {
        return mRepository;
    }
}
