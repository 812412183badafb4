/*
 * Binds the body that completes a password reset with a token: both fields must be non-empty, and
 * the password is checked by @HashedPassword and returned through SanatizeUtils.hashedPassword.
 */
package com.bravivex.cloud.api.account.requests;

import com.bravivex.cloud.api.util.SanatizeUtils;
import com.bravivex.cloud.util.validators.HashedPassword;

import org.hibernate.validator.constraints.NotEmpty;

public class ResetWithTokenRequest {
    @NotEmpty
    private String token;

    @NotEmpty
    @HashedPassword
    private String password;

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return SanatizeUtils.hashedPassword(password);
    }
}
