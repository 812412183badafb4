package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Realm;

import org.springframework.data.repository.CrudRepository;

/**
 * Realms are addressed by name here; the Long id is the database key.
 */
public interface RealmRepo extends CrudRepository<Realm, Long> {

	Realm findOneByName(String name);
	
	void deleteByName(String name);
	
}
