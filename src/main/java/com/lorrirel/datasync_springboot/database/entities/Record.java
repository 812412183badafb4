/*
 * JPA entity for one record in a realm, identified in sync terms by its creating peer plus its
 * number rather than by the generated id. It owns its channel links and payloads: deleting it
 * removes them through JPA cascade and orphan removal and through the OnDelete rule on their
 * foreign keys. Setters return the entity for chaining, and the RecordId is cached after first
 * use.
 */
package com.lorrirel.datasync_springboot.database.entities;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.RecordId;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.hibernate.annotations.Type;

/**
 * <p>For every value not nullable there must be a setter (value must be non-null)</p>
 */
@Entity
public class Record {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	@ManyToOne
	@JoinColumn(name="realmId", nullable=false)
	private Realm realm;

	@Column(nullable=false)
	private DataProcessingState processingState;

	/**
	 * Numbered per creating peer, so a number is only unique together with createdBy.
	 */
	@Column(nullable=false)
	private long number;

	@ManyToOne
	@JoinColumn(name="createdByPeerId", nullable=false)
	private Peer createdBy;

	/**
	 * Both times are copied from the library record as they arrive and are required.
	 */
	@Column(nullable=false)
	private long createdAt;

	@Column(nullable=false)
	private long timestamp;

	@Column
	@Type(type="com.lorrirel.datasync_springboot.database.types.MetadataType")
	private Metadata meta;

	/**
	 * Neither collection has a getter; JPA fills them from the owning side, and they serve the
	 * cascades.
	 */
	@OneToMany(mappedBy="record", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<RecordChannel> recordChannels;

	@OneToMany(mappedBy="record", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<Payload> payloads;

	/**
	 * Not persisted; filled lazily by getRecordId.
	 */
	@Transient
	private RecordId recordId;


	//
	// getters
	//

	public long getId() {
		return id;
	}

	public Realm getRealm() {
		return realm;
	}

	public DataProcessingState getProcessingState() {
		return processingState;
	}

	public long getNumber() {
		return number;
	}

	public Peer getCreatedBy() {
		return createdBy;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public Metadata getMeta() {
		return meta;
	}

	public RecordId getRecordId() {
		if (recordId == null) {
			// createdBy must be set first or this throws NullPointerException; later changes to
			// number or createdBy do not refresh the cached id.
			recordId = new RecordId(getCreatedBy().getPeerId(), getNumber());
		}
		return recordId;
	}


	//
	// setters
	//

	public Record setRealm(Realm realm) {
		this.realm = realm;
		return this;
	}

	public Record setProcessingState(DataProcessingState processingState) {
		this.processingState = processingState;
		return this;
	}

	public Record setNumber(long number) {
		this.number = number;
		return this;
	}

	public Record setCreatedBy(Peer createdBy) {
		this.createdBy = createdBy;
		return this;
	}

	public Record setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
		return this;
	}

	public Record setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public Record setMeta(Metadata meta) {
		this.meta = meta;
		return this;
	}
}
