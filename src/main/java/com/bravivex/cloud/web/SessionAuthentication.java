/*
 * Wraps a stored session as a Spring Security authentication token, with the session token as its
 * credentials. The session's account becomes the principal only once the token has been marked
 * authenticated.
 */
package com.bravivex.cloud.web;

import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.entities.Session;

import org.springframework.security.authentication.AbstractAuthenticationToken;

public class SessionAuthentication extends AbstractAuthenticationToken {

    private final Session mSession;

    public SessionAuthentication(Session session) {
        // Null authorities give an empty authority list, and the token starts unauthenticated
        // until setAuthenticated(true) is called.
        super(null);
        mSession = session;
    }

    public Session getSession() {
        return mSession;
    }

    @Override
    public String getCredentials() {
        return mSession.getToken();
    }

    @Override
    public Account getPrincipal() {
        if (isAuthenticated()) {
            // The principal can still be null here if no session was supplied, even when the token
            // is marked authenticated.
            return (mSession != null) ? mSession.getAccount() : null;
        } else {
            return null;
        }
    }
}
