/*
 * JPA entity linking a realm, a knowing peer and a creating peer to a quality and a set of record
 * numbers, with quality and set persisted through custom Hibernate types. DataSyncDatabase inserts
 * one when no entry matches the key and otherwise replaces its numbers with the union of old and
 * new. Setters return the entity for chaining.
 */
package com.lorrirel.datasync_springboot.database.entities;

import com.lorrirel.datasync.repository.record.payload.Quality;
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
 * One set of record numbers per realm, knowing peer, creating peer and quality.
 *
 * <p>For every value not nullable there must be a setter (value must be non-null)</p>
 */
@Entity
public class PeerKnowledgeEntry {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/**
	 * Realm is part of the key, so the same peers and quality get one entry per realm.
	 */
	@ManyToOne
	@JoinColumn(name="realmId", nullable=false)
	private Realm realm;

	/**
	 * Two separate foreign keys to Peer; Peer's knowledgeEntriesWhereKnowing and
	 * knowledgeEntriesWhereCreating map back to them.
	 */
	@ManyToOne
	@JoinColumn(name="knowingPeerId", nullable=false)
	private Peer knowingPeer;

	@ManyToOne
	@JoinColumn(name="creatingPeerId", nullable=false)
	private Peer creatingPeer;

	@Column(nullable=false)
	@Type(type="com.lorrirel.datasync_springboot.database.types.QualityType")
	private Quality quality;

	/**
	 * setNumbers replaces the set object itself rather than changing the stored one in place.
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

	public Quality getQuality() {
		return quality;
	}

	public DiscreteRangeSet getNumbers() {
		return numbers;
	}


	//
	// setters
	//

	public PeerKnowledgeEntry setRealm(Realm realm) {
		this.realm = realm;
		return this;
	}

	public PeerKnowledgeEntry setKnowingPeer(Peer knowingPeer) {
		this.knowingPeer = knowingPeer;
		return this;
	}

	public PeerKnowledgeEntry setCreatingPeer(Peer creatingPeer) {
		this.creatingPeer = creatingPeer;
		return this;
	}

	public PeerKnowledgeEntry setQuality(Quality quality) {
		this.quality = quality;
		return this;
	}

	public PeerKnowledgeEntry setNumbers(DiscreteRangeSet numbers) {
		this.numbers = numbers;
		return this;
	}
}
