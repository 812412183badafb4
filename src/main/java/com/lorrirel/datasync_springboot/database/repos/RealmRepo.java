package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Realm;

import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Realms are addressed by name here; the Long id is the database key.
 */
public interface RealmRepo extends CrudRepository<Realm, Long> {

	Realm findOneByName(String name);
	
	/**
	 * A derived delete loads the realm and removes it, which needs a transaction of this unit.
	 */
	@Transactional("datasyncTransactionManager")
	void deleteByName(String name);
	
}
