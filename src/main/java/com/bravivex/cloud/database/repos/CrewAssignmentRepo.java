/*
 * Spring Data CRUD repository for crew assignment rows keyed by UUID, with no extra queries.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.CrewAssignment;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface CrewAssignmentRepo extends CrudRepository<CrewAssignment, UUID> {
}
