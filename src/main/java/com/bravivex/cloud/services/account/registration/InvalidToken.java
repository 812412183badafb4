/*
 * Result of registerWithToken for an unknown or expired token, holding the submitted token and the
 * matched registration, which is null when none was found.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Registration;

public class InvalidToken implements Register3Result {

    private final String mToken;
    private final Registration mRegistration;

    public InvalidToken(String token, Registration registration) {
        mToken = token;
        mRegistration = registration;
    }

    public String getToken() {
        return mToken;
    }

    public Registration getRegistration() {
        return mRegistration;
    }
}
