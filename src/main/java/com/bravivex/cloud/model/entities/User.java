/*
 * Read-only view of a user, with id, email and both names fixed at construction.
 */
package com.bravivex.cloud.model.entities;

import java.util.UUID;

/**
 * Immutable model view of a user.
 */
public class User {

    private final UUID mId;
    private final String mEmail;
    private final String mFirstName;
    private final String mLastName;

    /**
     * No checks are made, so the names may be null here just as they may be in the entity.
     */
    public User(UUID id, String email, String firstName, String lastName) {
        mId = id;
        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public UUID getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}
