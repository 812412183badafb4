package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.PasswordReset;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

/**
 * Only the inherited CRUD methods exist, keyed by UUID.
 */
public interface PasswordResetRepo extends CrudRepository<PasswordReset, UUID> {
}
