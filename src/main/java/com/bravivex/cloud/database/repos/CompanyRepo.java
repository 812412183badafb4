package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Company;

import java.util.UUID;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * The inherited CRUD methods, keyed by UUID, and the companies that employ a user.
 */
public interface CompanyRepo extends CrudRepository<Company, UUID> {

    /**
     * The companies in which the user has an employment; creating a company employs its legal user.
     */
    @Query("SELECT DISTINCT e.company FROM Employment e WHERE e.user.id = ?1")
    Iterable<Company> findByEmployee(UUID userId);

    /**
     * Null when no company has this id or the user has no employment in it.
     */
    @Query("SELECT DISTINCT e.company FROM Employment e WHERE e.company.id = ?1 AND e.user.id = ?2")
    Company findOneByEmployee(UUID id, UUID userId);
}
