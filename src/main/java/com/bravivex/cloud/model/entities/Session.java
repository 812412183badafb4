/*
 * Read-only session model holding its id, token, expiry as epoch milliseconds and owning account;
 * SessionManager fills the expiry from the stored timestamp's getTime().
 */
package com.bravivex.cloud.model.entities;

import java.util.UUID;

public class Session {

    private final UUID mId;
    private final String mToken;
    private final long mExpiresAt;
    private final Account mAccount;

    public Session(UUID id, String token, long expiresAt, Account account) {
        mId = id;
        mToken = token;
        mExpiresAt = expiresAt;
        mAccount = account;
    }

    public UUID getId() {
        return mId;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresAt() {
        return mExpiresAt;
    }

    public Account getAccount() {
        return mAccount;
    }
}
