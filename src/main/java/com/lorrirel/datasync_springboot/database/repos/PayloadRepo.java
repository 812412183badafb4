/*
 * Repository for payload entities. The specification executor lets PayloadFinder run criteria
 * built at runtime, and one JPQL query fetches a record's payload of a given quality.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync_springboot.database.entities.Payload;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface PayloadRepo extends CrudRepository<Payload, Long>, JpaSpecificationExecutor<Payload> {
	
	/**
	 * Matches on the record's database id and the exact quality value.
	 */
	@Query("SELECT p FROM Payload p WHERE p.record.id = ?1 AND p.quality = ?2")
	Payload findOneBy(long recordId, Quality quality);

}
