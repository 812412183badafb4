/*
 * Result for an email that already has an account, holding the submitted email and the existing
 * account. Both register overloads can return it.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Account;

public class AlreadyRegistered
        implements Register1Result, Register2Result {

    private final String mEmail;
    private final Account mAccount;

    public AlreadyRegistered(String email, Account account) {
        mEmail = email;
        mAccount = account;
    }

    public String getEmail() {
        return mEmail;
    }

    public Account getAccount() {
        return mAccount;
    }
}
