package com.lorrirel.datasync_springboot.database.entities;

import com.lorrirel.datasync.util.DiscreteRangeSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;

/**
 * One set of record numbers per realm and per pair of knowing peer and creating peer.
 */
@Entity
public class PeerKnowledgeEntry {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	@ManyToOne
	@JoinColumn(name="realmId", nullable=false)
	private Realm realm;

	@ManyToOne
	@JoinColumn(name="knowingPeerId", nullable=false)
	private Peer knowingPeer;

	@ManyToOne
	@JoinColumn(name="creatingPeerId", nullable=false)
	private Peer creatingPeer;

	/**
	 * The whole range set is stored in a single column through a custom type.
	 */
	@Column(nullable=false)
	@Type(type="com.lorrirel.datasync_springboot.database.types.DiscreteRangeSetType")
	private DiscreteRangeSet numbers;


	public long getId() {
		return id;
	}

	public Realm getRealm() {
		return realm;
	}

	public Peer getKnowingPeer() {
		return knowingPeer;
	}

	public Peer getCreatingPeer() {
		return creatingPeer;
	}

	public DiscreteRangeSet getNumbers() {
		return numbers;
	}
}
