/*
 * Plain CRUD access to the link rows joining records to channels, with long ids.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.RecordChannel;

import org.springframework.data.repository.CrudRepository;

public interface RecordChannelRepo extends CrudRepository<RecordChannel, Long> {
	
}
