/*
 * Exposes the three account registration endpoints over HTTP. Each one validates a bound JSON
 * body, hands the fields to AccountRegistration and turns the result type into a response.
 * /account/register starts a registration, and /account/register/token or /account/register/code
 * finishes it, using either the token or the e-mail plus a code. Results are told apart with
 * instanceof: a RegistrationDone becomes an {"account": ...} body, the two invalid results go to
 * failWithError with a 400 status, and any other result ends in respondWithNoContent. Because the
 * mappings name no HTTP method, Spring routes every method to them.
 */
package com.bravivex.cloud.api.account;

import com.bravivex.cloud.api.account.requests.RegisterRequest;
import com.bravivex.cloud.api.account.requests.RegisterWithCodeRequest;
import com.bravivex.cloud.api.account.requests.RegisterWithTokenRequest;
import com.bravivex.cloud.api.util.APIController;
import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.entities.Registration;
import com.bravivex.cloud.services.account.registration.AccountRegistration;
import com.bravivex.cloud.services.account.registration.InvalidCode;
import com.bravivex.cloud.services.account.registration.InvalidToken;
import com.bravivex.cloud.services.account.registration.Register2Result;
import com.bravivex.cloud.services.account.registration.Register3Result;
import com.bravivex.cloud.services.account.registration.Register4Result;
import com.bravivex.cloud.services.account.registration.RegistrationDone;
import com.bravivex.cloud.services.account.registration.VerificationPending;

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
public class AccountRegisterController extends APIController {
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Held false, so respondWithVerificationPending never returns the Registration. Setting it
     * true puts that object, which the warning says carries the verification token and code, into
     * the response body.
     */
    private static final boolean REGISTER_RESPONDS_WITH_TOKEN_AND_CODE = false;

    @Autowired
    private AccountRegistration mAccountRegistration;

    /**
     * Step 1
     * This step allows a user to begin the process of creating a new account.
     */
    @RequestMapping(path = "/account/register")
    @ResponseBody
    public Object register(@RequestBody @Valid RegisterRequest data,
                           BindingResult binding,
                           HttpServletResponse response) {
        // Checks the validation errors bound for the @Valid body before any getter is read. The
        // password getter already returns the value passed through SanatizeUtils.hashedPassword.
        ensureValidData(binding);
        final String email = data.getEmail();
        final String password = data.getPassword();
        Register2Result res = mAccountRegistration.register(email, password);

        // The checks run in order and only the first matching subtype is answered; a result of
        // neither type falls through to the empty response.
        if (res instanceof VerificationPending) {
            return respondWithVerificationPending((VerificationPending)res, response);
        }

        if (res instanceof RegistrationDone) {
            return respondWithRegistrationDone((RegistrationDone)res, response);
        }
        return respondWithNoContent(response);
    }

    /**
     * Step 2
     * This step allows a user to complete the process of creating a new account.
     */
    @RequestMapping(path = "/account/register/token")
    @ResponseBody
    public Object registerWithToken(@RequestBody @Valid RegisterWithTokenRequest data,
                                    BindingResult binding,
                                    HttpServletResponse response) {
        ensureValidData(binding);
        final String token= data.getToken();
        final String password = data.getPassword();

        Register3Result res = mAccountRegistration.registerWithToken(token, password);

        // InvalidToken maps to HTTP 400 with error code invalid_token, a RegistrationDone returns
        // the account, and any other result gets the empty response.
        if (res instanceof InvalidToken) {
            failWithError(HttpStatus.BAD_REQUEST, "invalid_token",
                    "given token is invalid or has expired.");
        } else if (res instanceof RegistrationDone) {
            return respondWithRegistrationDone((RegistrationDone)res, response);
        }
        return respondWithNoContent(response);
    }

    /**
     * This API is an alternative to /account/register/token that takes the e-mail address
     * and a verification code instead of a token.
     */
    @RequestMapping(path = "/account/register/code")
    @ResponseBody
    public Object registerWithCode(@RequestBody @Valid RegisterWithCodeRequest data,
                                    BindingResult binding,
                                    HttpServletResponse response) {
        ensureValidData(binding);
        final String email = data.getEmail();
        final String code = data.getCode();
        final String password = data.getPassword();

        // Follows the same flow as the token endpoint, except that the pending registration is
        // identified by the e-mail and the verification code, and a failure is reported as
        // invalid_code.
        Register4Result res = mAccountRegistration.registerWithCode(email, code, password);

        if (res instanceof InvalidCode) {
            failWithError(HttpStatus.BAD_REQUEST, "invalid_code",
                    "given code is invalid or has expired.");
        } else if (res instanceof RegistrationDone) {
            return respondWithRegistrationDone((RegistrationDone)res, response);
        }
        return respondWithNoContent(response);
    }

    private Object respondWithVerificationPending(VerificationPending res,
                                                  HttpServletResponse response) {
        // The flag is a compile-time constant, so while it is false only the else branch is ever
        // taken.
        if (REGISTER_RESPONDS_WITH_TOKEN_AND_CODE) {
            log.warn("Responding with verification token and code for new registration!!!");
            Registration registration = res.getRegistration();
            Map<String, Object> r = new HashMap<>();
            r.put("registration", registration);
            return r;
        } else {
            return respondWithNoContent(response);
        }
    }

    private Object respondWithRegistrationDone(RegistrationDone res,
                                               HttpServletResponse response) {
        Account account = res.getAccount();
        Map<String, Object> r = new HashMap<>();
        r.put("account", account);
        return r;
    }
}
