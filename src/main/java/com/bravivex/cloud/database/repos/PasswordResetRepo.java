/*
 * Spring Data repository for password reset rows, found either by token or by email and code, and
 * cleared in bulk for one email.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.PasswordReset;

import java.util.UUID;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Resets are found by token, or by email and code, as registrations are.
 */
public interface PasswordResetRepo extends CrudRepository<PasswordReset, UUID> {
    PasswordReset findByToken(String token);

    PasswordReset findByEmailAndCode(String email, String code);

    @Modifying
    @Transactional
    @Query("DELETE FROM PasswordReset r WHERE r.email = ?1")
    void deleteByEmail(String email);
}
