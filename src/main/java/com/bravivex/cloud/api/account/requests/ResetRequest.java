/*
 * Binds the body that starts a password reset; the e-mail only has to be non-empty and is not
 * checked for format, and the password getter goes through SanatizeUtils.hashedPassword.
 */
package com.bravivex.cloud.api.account.requests;

import com.bravivex.cloud.api.util.SanatizeUtils;
import com.bravivex.cloud.util.validators.HashedPassword;

import org.hibernate.validator.constraints.NotEmpty;

public class ResetRequest {
    @NotEmpty
    private String email;

    @HashedPassword
    private String password;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return SanatizeUtils.hashedPassword(password);
    }
}
