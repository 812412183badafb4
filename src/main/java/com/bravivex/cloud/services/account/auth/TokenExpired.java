/*
 * validateSession result when the session's expiry has passed; keeps the token.
 */
package com.bravivex.cloud.services.account.auth;

public class TokenExpired implements Auth2Result {

    private final String mToken;

    public TokenExpired(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
