/*
 * Spring Data repository for user rows keyed by UUID, with a lookup by email.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.User;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface UserRepo extends CrudRepository<User, UUID> {

    User findByEmail(String email);
}
