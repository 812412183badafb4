/*
 * Spring Data repository for channel entities, found by id, by name, or through a record's channel
 * links.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Channel;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ChannelRepo extends CrudRepository<Channel, Long> {

	Channel findOneByName(String name);
	
	/**
	 * Takes the record's database id and returns each channel linked to it by a RecordChannel row.
	 */
	@Query("SELECT rc.channel FROM RecordChannel rc WHERE rc.record.id = ?1")
	Iterable<Channel> findForRecord(long record);
	
}
