/*
 * Before each test a fresh account signs in. Each resource is then exercised through
 * assertResource, which creates an item, finds it in the list and by id, and updates it. It also
 * expects 404 for random ids on read and update, and 400 for an invalid body on both create and
 * update. The resource tests then check what the update answered, including nested objects
 * resolved from ids, and that a create naming an unknown id answers 404. The session test signs
 * one account in twice to check how sessions are listed, found and ended.
 */
package com.bravivex.cloud.api;

import com.bravivex.cloud.ApplicationTest;

import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ships, ship relations, crew assignments, employments and sessions through HTTP.
 */
public class ResourceApiTest extends ApplicationTest {

    /**
     * The token and user id of the account from signIn, replaced before every test.
     */
    private String token;
    private String userId;

    @Before
    public void signIn() {
        token = newAccountToken();
        // The user id is read from the current session so that assignments and employments can
        // point at the signed-in user.
        userId = call(HttpMethod.GET, "/session/current", null, token).json.get("session").get("userId").asText();
    }

    /**
     * Overloads the base call with this test's token, so every request made through it is signed
     * in.
     */
    private Answer call(HttpMethod method, String path, Object body) {
        return call(method, path, body, token);
    }

    private String create(String path, Map<String, Object> body) {
        Answer created = call(HttpMethod.POST, path, body);
        assertEquals(200, created.status);
        // Any status but 200 fails here before id is read, so a failed create shows up as its
        // status rather than as a null json.
        return created.json.get("id").asText();
    }

    /**
     * Creates an item, finds it in the list and by id, updates it, and answers what the update
     * answered. Unknown ids answer 404 and the invalid body 400.
     */
    private Answer assertResource(String plural, String single, Map<String, Object> create, Map<String, Object> update,
                                  Map<String, Object> invalid) {
        String id = create("/" + plural, create);
        assertTrue(containsId(call(HttpMethod.GET, "/" + plural, null).json, id));
        assertEquals(id, call(HttpMethod.GET, "/" + single + "/" + id, null).json.get("id").asText());
        Answer updated = call(HttpMethod.PUT, "/" + single + "/" + id, update);
        assertEquals(id, updated.json.get("id").asText());
        // A fresh random UUID matches no stored item, so both the read and the update must answer
        // 404.
        assertEquals(404, call(HttpMethod.GET, "/" + single + "/" + UUID.randomUUID(), null).status);
        assertEquals(404, call(HttpMethod.PUT, "/" + single + "/" + UUID.randomUUID(), update).status);
        assertEquals(400, call(HttpMethod.POST, "/" + plural, invalid).status);
        // The invalid body must also be refused when it updates an item that exists, not only when
        // it creates one.
        assertEquals(400, call(HttpMethod.PUT, "/" + single + "/" + id, invalid).status);
        return updated;
    }

    private String newShip() {
        // Each new ship gets a random IMO, because the ships test shows that an IMO already in use
        // answers the stored ship instead of creating a new one.
        return create("/ships", body("name", "Nemo", "imo", "IMO" + UUID.randomUUID()));
    }

    @Test
    public void ships() {
        String imo = "IMO" + UUID.randomUUID();
        // The invalid body has no name. The update changes only the name and keeps the IMO.
        Answer updated = assertResource("ships", "ship", body("name", "Nemo", "imo", imo),
                body("name", "Nautilus", "imo", imo), body("imo", imo));
        assertEquals("Nautilus", updated.json.get("name").asText());
        assertEquals(imo, updated.json.get("imo").asText());
        // The IMO number names one ship.
        assertEquals(updated.json.get("id").asText(), create("/ships", body("name", "Other", "imo", imo)));
    }

    @Test
    public void shipRelations() {
        String company = create("/companies", body("name", "Acme"));
        String ship = newShip();
        // The invalid body has no type; the update changes only the type.
        Answer updated = assertResource("shiprelations", "shiprelation",
                body("companyId", company, "shipId", ship, "type", "MANAGER"),
                body("companyId", company, "shipId", ship, "type", "FLAG"),
                body("companyId", company, "shipId", ship));
        assertEquals("FLAG", updated.json.get("type").asText());
        // The answer embeds the company and the ship resolved from the ids that were sent.
        assertEquals("Acme", updated.json.get("company").get("name").asText());
        assertEquals(ship, updated.json.get("ship").get("id").asText());
        assertEquals(404, call(HttpMethod.POST, "/shiprelations",
                body("companyId", UUID.randomUUID(), "shipId", ship, "type", "FLAG")).status);
    }

    @Test
    public void crewAssignments() {
        String ship = newShip();
        // startingAt and endingAt are sent as longs, and only the update sets endingAt. The
        // invalid body has no userId.
        Answer updated = assertResource("assignments", "assignment",
                body("shipId", ship, "userId", userId, "type", "VISITOR", "startingAt", 1000L),
                body("shipId", ship, "userId", userId, "type", "CAPTAIN", "startingAt", 1000L, "endingAt", 2000L),
                body("shipId", ship, "type", "CAPTAIN"));
        assertEquals("CAPTAIN", updated.json.get("type").asText());
        assertEquals(2000L, updated.json.get("endingAt").asLong());
        assertEquals(userId, updated.json.get("user").get("id").asText());
        assertEquals(404, call(HttpMethod.POST, "/assignments",
                body("shipId", ship, "userId", UUID.randomUUID(), "type", "CAPTAIN")).status);
    }

    @Test
    public void employments() {
        String company = create("/companies", body("name", "Acme"));
        // Here the invalid body has every field but an empty role, so an empty string is refused
        // like a missing field.
        Answer updated = assertResource("employments", "employment",
                body("companyId", company, "userId", userId, "role", "crew"),
                body("companyId", company, "userId", userId, "role", "master"),
                body("companyId", company, "userId", userId, "role", ""));
        assertEquals("master", updated.json.get("role").asText());
        assertEquals(company, updated.json.get("company").get("id").asText());
        assertEquals(404, call(HttpMethod.POST, "/employments",
                body("companyId", company, "userId", UUID.randomUUID(), "role", "crew")).status);
    }

    @Test
    public void sessionsAreListedFoundAndEnded() {
        String email = newEmail();
        post("/account/register", body("email", email, "password", PASSWORD));
        String first = signIn(email, PASSWORD).json.get("session").get("token").asText();
        String second = signIn(email, PASSWORD).json.get("session").get("token").asText();
        // The id of the second session comes from its own current session, because a session's id
        // and its token are different values.
        String secondId = call(HttpMethod.GET, "/session/current", null, second).json.get("session").get("id").asText();

        Answer listed = call(HttpMethod.GET, "/sessions", null, first);
        // The new account has exactly these two sessions; the account made in signIn adds none to
        // its list.
        assertEquals(2, listed.json.size());
        assertEquals(second, call(HttpMethod.GET, "/session/" + secondId, null, first).json.get("session").get("token").asText());
        // With another account's token, the second session is not found.
        assertEquals(404, call(HttpMethod.GET, "/session/" + secondId, null, token).status);
        assertEquals(404, call(HttpMethod.GET, "/session/" + UUID.randomUUID(), null, first).status);

        // A PUT with no body on a session ends it: the second token then gets 403, while the first
        // still works.
        assertEquals(200, call(HttpMethod.PUT, "/session/" + secondId, null, first).status);
        assertEquals(403, call(HttpMethod.GET, "/session/current", null, second).status);
        assertEquals(200, call(HttpMethod.GET, "/session/current", null, first).status);
    }
}
