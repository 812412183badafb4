/*
 * Read-only account model: the constructor stores the id, email, creation time and mapped user in
 * final fields, and the getters return them unchanged; SessionManager builds it from a database
 * account.
 */
package com.bravivex.cloud.model.entities;

import java.util.Date;
import java.util.UUID;

public class Account {

    private final UUID mId;
    private final String mEmail;
    private final Date mCreatedAt;
    private final User mUser;

    public Account(UUID id, String email, Date createdAt, User user) {
        mId = id;
        mEmail = email;
        mCreatedAt = createdAt;
        mUser = user;
    }

    public UUID getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public User getUser() {
        return mUser;
    }
}
