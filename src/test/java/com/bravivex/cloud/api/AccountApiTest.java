/*
 * Drives the account endpoints. It covers registering with a password at once, registering by
 * email alone and then completing with a token or with email and code, repeated emails, wrong
 * tokens or codes, field validation, and password resets. A registration without a password
 * answers 204 with no body. For that reason pendingRegistration reads the pending registration
 * straight from RegistrationRepo to get its token and code. Each test uses fresh random emails, so
 * the expectations don't depend on the order in which tests run.
 */
package com.bravivex.cloud.api;

import com.bravivex.cloud.ApplicationTest;
import com.bravivex.cloud.database.entities.Registration;
import com.bravivex.cloud.database.repos.RegistrationRepo;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountApiTest extends ApplicationTest {

    @Autowired
    private RegistrationRepo registrations;

    private Registration pendingRegistration(String email) {
        assertEquals(204, post("/account/register", body("email", email)).status);
        // This scans every stored registration. Emails are unique per test, so the first match is
        // the one just created.
        for (Registration registration : registrations.findAll()) {
            if (registration.getEmail().equals(email)) return registration;
        }
        throw new AssertionError("no registration for " + email);
    }

    @Test
    public void registerAtOnceAnswersTheAccountWithoutPassword() {
        String email = newEmail();
        Answer answer = post("/account/register", body("email", email, "password", PASSWORD));
        assertEquals(200, answer.status);
        JsonNode account = answer.json.get("account");
        assertEquals(email, account.get("email").asText());
        assertEquals(email, account.get("user").get("email").asText());
        // The account in the answer must not contain the password field.
        assertFalse(account.has("password"));
        assertEquals(200, signIn(email, PASSWORD).status);
    }

    @Test
    public void registrationCompletesWithTokenOrWithEmailAndCode() {
        String byToken = newEmail();
        Registration registration = pendingRegistration(byToken);
        Answer answer = post("/account/register/token", body("token", registration.getVerifyToken(), "password", PASSWORD));
        assertEquals(byToken, answer.json.get("account").get("email").asText());
        // Once registration completes, its token no longer finds a registration, so a token can
        // complete only one registration.
        assertNull(registrations.findByVerifyToken(registration.getVerifyToken()));

        String byCode = newEmail();
        registration = pendingRegistration(byCode);
        answer = post("/account/register/code", body("email", byCode, "code", registration.getVerifyCode(), "password", PASSWORD));
        assertEquals(byCode, answer.json.get("account").get("email").asText());
        assertEquals(200, signIn(byCode, PASSWORD).status);
    }

    @Test
    public void registeringAnExistingEmailAnswersNoContent() {
        String email = newEmail();
        post("/account/register", body("email", email, "password", PASSWORD));
        // A second registration of a known email answers 204, like a pending one, and the 403 that
        // follows shows the new password was not applied.
        assertEquals(204, post("/account/register", body("email", email, "password", sha1("other"))).status);
        assertEquals(403, signIn(email, sha1("other")).status);
    }

    @Test
    public void wrongTokenOrCodeAnswersItsErrorCode() {
        String email = newEmail();
        pendingRegistration(email);
        Answer answer = post("/account/register/token", body("token", "wrong", "password", PASSWORD));
        assertEquals(400, answer.status);
        assertEquals("invalid_token", answer.json.get("code").asText());
        answer = post("/account/register/code", body("email", email, "code", "wrong", "password", PASSWORD));
        assertEquals(400, answer.status);
        assertEquals("invalid_code", answer.json.get("code").asText());
    }

    @Test
    public void invalidFieldsAreNamed() {
        // The email is empty and the password is not hex. Exactly these two fields must be named
        // under description.fields, with the general code bad_request.
        Answer answer = post("/account/register", body("email", "", "password", "not hex"));
        assertEquals(400, answer.status);
        assertEquals("bad_request", answer.json.get("code").asText());
        JsonNode fields = answer.json.get("description").get("fields");
        assertTrue(fields.has("email"));
        assertTrue(fields.has("password"));
        assertEquals(2, fields.size());
    }

    @Test
    public void passwordResetsByTokenAndByCode() {
        String email = newEmail();
        post("/account/register", body("email", email, "password", PASSWORD));

        JsonNode reset = post("/account/reset", body("email", email)).json.get("reset");
        // The reset answer itself carries the token and the code, so the test completes a reset
        // without reading the repository.
        assertEquals(204, post("/account/reset/token", body("token", reset.get("token").asText(), "password", sha1("new"))).status);
        assertEquals(200, signIn(email, sha1("new")).status);
        assertEquals(403, signIn(email, PASSWORD).status);
        // Using the same reset token a second time after it has served gives 400.
        assertEquals(400, post("/account/reset/token", body("token", reset.get("token").asText(), "password", PASSWORD)).status);

        reset = post("/account/reset", body("email", email)).json.get("reset");
        // A wrong code, here "0", gives 400 but leaves the reset pending, because the right code
        // then succeeds.
        assertEquals(400, post("/account/reset/code", body("email", email, "code", "0", "password", PASSWORD)).status);
        assertEquals(204, post("/account/reset/code", body("email", email, "code", reset.get("code").asText(), "password", sha1("newer"))).status);
        assertEquals(200, signIn(email, sha1("newer")).status);
        assertEquals(403, signIn(email, sha1("new")).status);
        // Resetting an unknown email answers 204 with no body, while the known email above got a
        // reset object.
        assertEquals(204, post("/account/reset", body("email", newEmail())).status);
    }
}
