package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Session;

import java.util.List;
import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface SessionRepo extends CrudRepository<Session, UUID> {
    /**
     * Lookup used by validateSession; returns null when no session holds the token.
     */
    Session findByToken(String token);

    /**
     * The sessions of one account, found by the account's id.
     */
    List<Session> findByAccountId(UUID accountId);
}
