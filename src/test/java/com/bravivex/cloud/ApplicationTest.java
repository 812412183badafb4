/*
 * Base class for HTTP tests. It boots the whole application on a random port under the test
 * profile. Subclasses get helpers that build JSON bodies, send them under /api with an optional
 * bearer token, and read back the status and the parsed JSON. The account helpers chain these
 * calls: newAccountToken registers a fresh email with a password, asserts 200, then signs in and
 * takes session.token from the answer. Emails are random on every call, so tests that share the
 * one database don't collide.
 */
package com.bravivex.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;

/**
 * Tests through HTTP on the application's context, against the test database.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = BraviVexCloud.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApplicationTest {
    /**
     * Passwords are sent as the SHA-1 hex of a plain text, and every account created through these
     * helpers uses this same digest.
     */
    protected static final String PASSWORD = sha1("secret");

    @Autowired
    protected TestRestTemplate rest;

    /** Status and JSON body of an answer. */
    protected static class Answer {
        public final int status;
        public final JsonNode json;

        Answer(int status, JsonNode json) {
            this.status = status;
            this.json = json;
        }
    }

    /**
     * Hex-encodes the SHA-1 of the text's UTF-8 bytes with two lowercase digits per byte, which
     * gives 40 characters. Checked exceptions from the digest lookup or the encoding are rethrown
     * as IllegalStateException.
     */
    protected static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random UUID as the local part makes each address new, so a registration made with it never
     * meets an existing account.
     */
    protected static String newEmail() {
        return UUID.randomUUID() + "@example.com";
    }

    /** A JSON object of the given keys and values. */
    protected static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> body = new LinkedHashMap<>();
        // Arguments come in key, value pairs. An odd count fails on the missing last value with an
        // index exception, and a key that is not a String fails the cast. LinkedHashMap keeps the
        // pairs in the order they were given.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    /** A JSON call under /api; a token, when given, signs it in. */
    protected Answer call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (token != null) {
            headers.set("Authorization", "Bearer " + token);
        }
        // TestRestTemplate returns error statuses instead of throwing, which is what lets tests
        // assert 400, 403 and 404 from the status.
        ResponseEntity<String> response = rest.exchange("/api" + path, method, new HttpEntity<>(body, headers), String.class);
        try {
            // A response without a body, such as a 204, gives a null json, so callers may read
            // json only on answers that carry a body.
            JsonNode json = response.getBody() != null ? new ObjectMapper().readTree(response.getBody()) : null;
            return new Answer(response.getStatusCodeValue(), json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected Answer post(String path, Object body) {
        return call(HttpMethod.POST, path, body, null);
    }

    protected Answer signIn(String email, String password) {
        return post("/sessions", body("email", email, "password", password));
    }

    protected static boolean containsId(JsonNode list, String id) {
        for (JsonNode item : list) {
            // Ids are compared as text; an item that has no id field fails here with a null
            // pointer.
            if (item.get("id").asText().equals(id)) return true;
        }
        return false;
    }

    /** Registers a new account and answers the token of a new session of it. */
    protected String newAccountToken() {
        String email = newEmail();
        assertEquals(200, post("/account/register", body("email", email, "password", PASSWORD)).status);
        return signIn(email, PASSWORD).json.get("session").get("token").asText();
    }
}
