/*
 * Result holding the saved registration, whose token, code and expiry are what the caller needs to
 * finish sign-up later.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Registration;

public class VerificationPending
        implements Register1Result, Register2Result {

    private final Registration mRegistration;

    public VerificationPending(Registration registration) {
        mRegistration = registration;
    }

    public Registration getRegistration() {
        return mRegistration;
    }
}
