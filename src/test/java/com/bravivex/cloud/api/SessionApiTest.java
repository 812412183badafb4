/*
 * Checks sign-in and the current-session endpoint. It reaches into SessionRepo to move a session's
 * expiry into the past, so expiry can be tested without waiting.
 */
package com.bravivex.cloud.api;

import com.bravivex.cloud.ApplicationTest;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.database.repos.SessionRepo;

import java.sql.Timestamp;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SessionApiTest extends ApplicationTest {

    @Autowired
    private SessionRepo sessions;

    @Test
    public void signInAnswersASessionOnlyForTheRightPassword() {
        String email = newEmail();
        post("/account/register", body("email", email, "password", PASSWORD));
        Answer answer = signIn(email, PASSWORD);
        assertEquals(200, answer.status);
        // A token is expected to be exactly 100 characters long, and its expiry is expected to lie
        // after the current time.
        assertEquals(100, answer.json.get("session").get("token").asText().length());
        assertTrue(answer.json.get("session").get("expiresAt").asLong() > System.currentTimeMillis());
        assertEquals(403, signIn(email, sha1("wrong")).status);
        // An unknown email gets the same 403 as a wrong password.
        assertEquals(403, signIn(newEmail(), PASSWORD).status);
    }

    @Test
    public void currentSessionNeedsAValidToken() {
        String token = newAccountToken();
        Answer answer = call(HttpMethod.GET, "/session/current", null, token);
        assertEquals(200, answer.status);
        assertEquals(token, answer.json.get("session").get("token").asText());
        // Both a missing token and an unknown token answer 403.
        assertEquals(403, call(HttpMethod.GET, "/session/current", null, null).status);
        assertEquals(403, call(HttpMethod.GET, "/session/current", null, "unknown").status);

        Session session = sessions.findByToken(token);
        // Setting expiresAt one second in the past and saving it makes the same token that worked
        // above answer 403.
        session.setExpiresAt(new Timestamp(System.currentTimeMillis() - 1000));
        sessions.save(session);
        assertEquals(403, call(HttpMethod.GET, "/session/current", null, token).status);
    }
}
