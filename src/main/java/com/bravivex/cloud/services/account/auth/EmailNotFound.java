/*
 * newSession result when no account has the given email; keeps that email.
 */
package com.bravivex.cloud.services.account.auth;

public class EmailNotFound implements Auth1Result {

    private final String mEmail;

    public EmailNotFound(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
