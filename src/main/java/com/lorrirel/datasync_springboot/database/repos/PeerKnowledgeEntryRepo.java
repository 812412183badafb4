package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.PeerKnowledgeEntry;

import org.springframework.data.repository.CrudRepository;

/**
 * Plain CRUD access; no custom queries are declared.
 */
public interface PeerKnowledgeEntryRepo extends CrudRepository<PeerKnowledgeEntry, Long> {

}
