/*
 * Success result of both newSession and validateSession, carrying the database session whose last
 * activity time has just been updated.
 */
package com.bravivex.cloud.services.account.auth;

import com.bravivex.cloud.database.entities.Session;

public class Authenticated implements Auth1Result, Auth2Result {

    private final Session mSession;

    public Authenticated(Session session) {
        mSession = session;
    }

    public Session getSession() {
        return mSession;
    }
}
