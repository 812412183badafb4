/*
 * Spring Data repository for ship rows keyed by UUID, with a lookup by the imo field.
 */
package com.bravivex.cloud.database.repos;

import com.bravivex.cloud.database.entities.Ship;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface ShipRepo extends CrudRepository<Ship, UUID> {
    Ship findByImo(String imo);
}
