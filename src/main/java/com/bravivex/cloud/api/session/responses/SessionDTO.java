/*
 * Session payload sent to clients. Its public final fields are set once in the constructor, and
 * expiresAt is a plain long.
 */
package com.bravivex.cloud.api.session.responses;

import java.util.UUID;

public class SessionDTO {

    public final UUID id;
    public final String token;
    public final UUID userId;
    public final long expiresAt;

    public SessionDTO(UUID id, String token, UUID userId, long expiresAt) {
        this.id = id;
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

}
