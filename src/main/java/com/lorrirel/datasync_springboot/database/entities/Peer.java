/*
 * JPA entity mapping a peer's UUID to a generated row id that records and knowledge entries refer
 * to. Deleting a peer removes its created records and both kinds of knowledge entries, through JPA
 * cascade and orphan removal and through the OnDelete rule on the foreign keys. The library PeerId
 * is cached beside the UUID and rebuilt on demand.
 */
package com.lorrirel.datasync_springboot.database.entities;

import com.lorrirel.datasync.peers.PeerId;

import java.util.Set;
import java.util.UUID;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
public class Peer {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/**
	 * Sixteen binary bytes, unique, so there is at most one row per peer id.
	 */
	@Column(columnDefinition="binary(16)", unique=true, nullable=false)
	private UUID peerId;

	@OneToMany(mappedBy="createdBy", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<Record> createdRecords;

	@OneToMany(mappedBy="knowingPeer", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<PeerKnowledgeEntry> knowledgeEntriesWhereKnowing;

	@OneToMany(mappedBy="creatingPeer", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<PeerKnowledgeEntry> knowledgeEntriesWhereCreating;

	/**
	 * Not persisted: null after loading and rebuilt from the UUID on first use.
	 */
	@Transient
	private PeerId peerIdValue;


	/**
	 * JPA needs a no-argument constructor to create instances when loading rows.
	 */
	public Peer() {
	}

	public Peer(PeerId peerId) {
		// A null PeerId leaves both the UUID and the cache null.
		this.peerId = peerId != null ? peerId.getUUID() : null;
		this.peerIdValue = peerId;
	}


	//
	// getters
	//

	public long getId() {
		return id;
	}

	public PeerId getPeerId() {
		if (peerIdValue == null) {
			// Built once per instance; later calls return the same object.
			peerIdValue = PeerId.create(peerId);
		}
		return peerIdValue;
	}
}
