/*
 * Checks users and companies through HTTP: listing, lookup, updates, validation and 404s for
 * random ids. It also checks that a company is visible only to the users it employs. Each test
 * makes its own accounts with newAccountToken and reads a user id from the current session when it
 * needs one.
 */
package com.bravivex.cloud.api;

import com.bravivex.cloud.ApplicationTest;
import java.util.UUID;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserCompanyApiTest extends ApplicationTest {

    @Test
    public void usersAreListedAndFound() {
        String token = newAccountToken();
        String userId = call(HttpMethod.GET, "/session/current", null, token).json.get("session").get("userId").asText();
        assertTrue(containsId(call(HttpMethod.GET, "/users", null, token).json, userId));
        assertEquals(userId, call(HttpMethod.GET, "/user/" + userId, null, token).json.get("id").asText());
        assertEquals(404, call(HttpMethod.GET, "/user/" + UUID.randomUUID(), null, token).status);
        // Listing users without a token answers 403.
        assertEquals(403, call(HttpMethod.GET, "/users", null, null).status);

        Answer updated = call(HttpMethod.PUT, "/user/" + userId, body("firstName", "Ada", "lastName", "King"), token);
        assertEquals("King", updated.json.get("lastName").asText());
        // A later GET shows that the update was stored, not only echoed in the update's answer.
        assertEquals("Ada", call(HttpMethod.GET, "/user/" + userId, null, token).json.get("firstName").asText());
        assertEquals(404, call(HttpMethod.PUT, "/user/" + UUID.randomUUID(), body("firstName", "A", "lastName", "B"), token).status);
        // A user update must carry both names; with firstName alone it answers 400.
        assertEquals(400, call(HttpMethod.PUT, "/user/" + userId, body("firstName", "Ada"), token).status);
    }

    @Test
    public void companiesAreCreatedListedAndFound() {
        String token = newAccountToken();
        Answer created = call(HttpMethod.POST, "/companies", body("name", "Acme Shipping"), token);
        assertEquals("Acme Shipping", created.json.get("name").asText());
        String id = created.json.get("id").asText();
        assertTrue(containsId(call(HttpMethod.GET, "/companies", null, token).json, id));
        assertEquals("Acme Shipping", call(HttpMethod.GET, "/company/" + id, null, token).json.get("name").asText());
        assertEquals(404, call(HttpMethod.GET, "/company/" + UUID.randomUUID(), null, token).status);
        // An empty name is refused both on create and, further down, on update.
        assertEquals(400, call(HttpMethod.POST, "/companies", body("name", ""), token).status);

        assertEquals("Acme Lines", call(HttpMethod.PUT, "/company/" + id, body("name", "Acme Lines"), token).json.get("name").asText());
        assertEquals("Acme Lines", call(HttpMethod.GET, "/company/" + id, null, token).json.get("name").asText());
        assertEquals(404, call(HttpMethod.PUT, "/company/" + UUID.randomUUID(), body("name", "X"), token).status);
        assertEquals(400, call(HttpMethod.PUT, "/company/" + id, body("name", ""), token).status);
    }

    @Test
    public void companiesAreSeenAndChangedOnlyByTheUsersTheyEmploy() {
        String owner = newAccountToken();
        String other = newAccountToken();
        String id = call(HttpMethod.POST, "/companies", body("name", "Acme Shipping"), owner).json.get("id").asText();
        // The other account neither lists the company nor finds it by id, and its update answers
        // 404 rather than 403.
        assertFalse(containsId(call(HttpMethod.GET, "/companies", null, other).json, id));
        assertEquals(404, call(HttpMethod.GET, "/company/" + id, null, other).status);
        assertEquals(404, call(HttpMethod.PUT, "/company/" + id, body("name", "Taken"), other).status);
        // The owner still reads the first name, so the other account's rename was not applied.
        assertEquals("Acme Shipping", call(HttpMethod.GET, "/company/" + id, null, owner).json.get("name").asText());

        String otherId = call(HttpMethod.GET, "/session/current", null, other).json.get("session").get("userId").asText();
        // Once the owner employs the other user, the company appears in that user's list and can
        // be read by id.
        assertEquals(200, call(HttpMethod.POST, "/employments", body("companyId", id, "userId", otherId, "role", "crew"), owner).status);
        assertTrue(containsId(call(HttpMethod.GET, "/companies", null, other).json, id));
        assertEquals("Acme Shipping", call(HttpMethod.GET, "/company/" + id, null, other).json.get("name").asText());
    }
}
