package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Company;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

/**
 * Only the inherited CRUD methods exist, keyed by UUID.
 */
public interface CompanyRepo extends CrudRepository<Company, UUID> {
}
