package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync.repository.record.payload.Quality;
import com.lorrirel.datasync_springboot.database.entities.PeerKnowledgeEntry;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * Entries are looked up by the database ids of their realm and peers.
 */
public interface PeerKnowledgeEntryRepo extends CrudRepository<PeerKnowledgeEntry, Long> {

	@Query("SELECT e FROM PeerKnowledgeEntry e WHERE e.realm.id = ?1")
	List<PeerKnowledgeEntry> findForRealm(long realm);

	/**
	 * At most one entry exists per realm, knowing peer, creating peer and quality.
	 */
	@Query("SELECT e FROM PeerKnowledgeEntry e WHERE e.realm.id = ?1 AND e.knowingPeer.id = ?2 AND e.creatingPeer.id = ?3 AND e.quality = ?4")
	PeerKnowledgeEntry findOneBy(long realm, long knowingPeer, long creatingPeer, Quality quality);

}
