/*
 * Result of registerWithCode when no registration matches the email and code or the match has
 * expired. It holds the submitted email and code, plus the registration, which is null when
 * nothing matched.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Registration;

public class InvalidCode implements Register4Result {

    private final String mEmail;
    private final String mCode;
    private final Registration mRegistration;

    public InvalidCode(String email, String code, Registration registration) {
        mEmail = email;
        mCode = code;
        mRegistration = registration;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getCode() {
        return mCode;
    }

    public Registration getRegistration() {
        return mRegistration;
    }
}
