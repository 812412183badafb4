/*
 * Request body for registering with a code: the email must be a non-empty address, the code
 * non-empty, and the password non-empty and accepted by @HashedPassword.
 */
package com.bravivex.cloud.api.account.requests;

import com.bravivex.cloud.api.util.SanatizeUtils;
import com.bravivex.cloud.util.validators.HashedPassword;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotEmpty;

public class RegisterWithCodeRequest {
    @NotEmpty
    @Email
    private String email;

    @NotEmpty
    private String code;

    @NotEmpty
    @HashedPassword
    private String password;

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the value passed through SanatizeUtils, null when the field is null, not the raw
     * field.
     */
    public String getPassword() {
        return SanatizeUtils.hashedPassword(password);
    }
}
