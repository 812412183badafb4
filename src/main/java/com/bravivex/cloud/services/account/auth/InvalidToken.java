/*
 * validateSession result when no session has the token; keeps the token.
 */
package com.bravivex.cloud.services.account.auth;

public class InvalidToken implements Auth2Result {

    private final String mToken;

    public InvalidToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
