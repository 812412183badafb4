/*
 * newSession result when the password fails the encoder check; it keeps the account that was found
 * and the password exactly as the caller passed it.
 */
package com.bravivex.cloud.services.account.auth;

import com.bravivex.cloud.database.entities.Account;

public class InvalidPassword implements Auth1Result {

    private final Account mAccount;
    private final String mPassword;

    public InvalidPassword(Account account, String password) {
        mAccount = account;
        mPassword = password;
    }

    public Account getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }
}
