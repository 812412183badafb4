/*
 * Repository for records; a record is found by its realm, its creating peer and its number.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Record;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface RecordRepo extends CrudRepository<Record, Long> {

	/**
	 * The realm and creator arguments are database ids, not domain objects.
	 */
	@Query("SELECT r FROM Record r WHERE r.realm.id = ?1 AND r.createdBy.id = ?2 AND r.number = ?3")
	Record findOneBy(long realm, long createdBy, long number);
	
}
