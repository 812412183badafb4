/*
 * Spring Data CRUD repository for employment rows keyed by UUID; CompanyManager saves one per
 * created company.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Employment;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface EmploymentRepo extends CrudRepository<Employment, UUID> {
}
