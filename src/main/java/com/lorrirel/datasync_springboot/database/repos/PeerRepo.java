/*
 * Repository for peers, which carry a database id and a separate UUID peer id used for lookup.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Peer;

import java.util.UUID;

import org.springframework.data.repository.CrudRepository;

public interface PeerRepo extends CrudRepository<Peer, Long> {

	Peer findOneByPeerId(UUID peerId);
	
}
