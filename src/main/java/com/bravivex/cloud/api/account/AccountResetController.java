/*
 * Exposes the password reset endpoints. /account/reset starts a reset for an e-mail, and
 * /account/reset/token or /account/reset/code completes it with a new password. Each endpoint
 * validates its bound body, calls PasswordResetService and treats a null result as failure.
 */
package com.bravivex.cloud.api.account;

import com.bravivex.cloud.api.account.requests.ResetRequest;
import com.bravivex.cloud.api.account.requests.ResetWithCodeRequest;
import com.bravivex.cloud.api.account.requests.ResetWithTokenRequest;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.PasswordReset;
import com.bravivex.cloud.services.account.reset.PasswordResetService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AccountResetController extends APIController {
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Held true, so whenever reset returns a record, a warning is logged and the record is sent
     * back in the body under "reset"; the warning says it includes the token and code.
     */
    private static final boolean RESET_RESPONDS_WITH_TOKEN_AND_CODE = true;

    @Autowired
    private PasswordResetService mPasswordReset;

    @RequestMapping(path = "/account/reset")
    @ResponseBody
    public Object reset(@RequestBody @Valid ResetRequest data,
                           BindingResult binding,
                           HttpServletResponse response) {
        ensureValidData(binding);
        PasswordReset reset = mPasswordReset.reset(data.getEmail());
        // A null record and a disabled flag give the same empty response, so this reply alone does
        // not show whether a reset was created.
        if (reset != null && RESET_RESPONDS_WITH_TOKEN_AND_CODE) {
            log.warn("Responding with token and code for new password reset!!!");
            Map<String, Object> r = new HashMap<>();
            r.put("reset", reset);
            return r;
        }
        return respondWithNoContent(response);
    }

    @RequestMapping(path = "/account/reset/token")
    @ResponseBody
    public Object resetWithToken(@RequestBody @Valid ResetWithTokenRequest data,
                           BindingResult binding,
                           HttpServletResponse response) {
        ensureValidData(binding);
        // A null from resetWithToken means the token was not accepted and maps to HTTP 400 with
        // error code invalid_token; otherwise the reply is empty.
        if (mPasswordReset.resetWithToken(data.getToken(), data.getPassword()) == null) {
            failWithError(HttpStatus.BAD_REQUEST, "invalid_token",
                    "given token is invalid or has expired.");
        }

        return respondWithNoContent(response);
    }

    @RequestMapping(path = "/account/reset/code")
    @ResponseBody
    public Object resetWithCode(@RequestBody @Valid ResetWithCodeRequest data,
                           BindingResult binding,
                           HttpServletResponse response) {
        ensureValidData(binding);
        // Works like the token path, but the reset is identified by e-mail plus code, and a null
        // result reports invalid_code.
        if (mPasswordReset.resetWithCode(data.getEmail(), data.getCode(), data.getPassword()) == null) {
            failWithError(HttpStatus.BAD_REQUEST, "invalid_code",
                    "given code is invalid or has expired.");
        }

        return respondWithNoContent(response);
    }
}
