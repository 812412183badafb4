/*
 * Result holding the newly saved account, shared by the direct, token and code paths that create
 * one.
 */
package com.bravivex.cloud.services.account.registration;

import com.bravivex.cloud.database.entities.Account;

public class RegistrationDone
        implements Register2Result, Register3Result, Register4Result {

    private final Account mAccount;

    public RegistrationDone(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }
}
