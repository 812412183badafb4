/*
 * Spring Data repository for registration rows, found by verify token or by email plus verify
 * code, and deleted in bulk by email.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Registration;

import java.util.UUID;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

public interface RegistrationRepo extends CrudRepository<Registration, UUID> {
    Registration findByVerifyToken(String verifyToken);

    Registration findByEmailAndVerifyCode(String email, String verifyCode);

    /**
     * Removes every registration with this email in one JPQL statement rather than row by row.
     */
    @Modifying
    @Transactional
    @Query("DELETE FROM Registration r WHERE r.email = ?1")
    void deleteByEmail(String email);
}
