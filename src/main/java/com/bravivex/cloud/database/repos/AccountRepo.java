/*
 * Spring Data repository of account rows keyed by UUID, with lookup of one account by email.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Account;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface AccountRepo extends CrudRepository<Account, UUID> {
    /**
     * AuthenticationService treats a null result here as an unknown email.
     */
    Account findByEmail(String email);
}
