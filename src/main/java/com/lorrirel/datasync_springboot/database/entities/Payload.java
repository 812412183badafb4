/*
 * JPA entity for one stored payload of a record: its quality, processing state, data type, binary
 * data and optional metadata. Quality and metadata are mapped through custom Hibernate types.
 * Setters return the entity so callers can chain them, and id has no setter because the database
 * assigns it.
 */
package com.lorrirel.datasync_springboot.database.entities;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.repository.processing.DataProcessingState;
import com.lorrirel.datasync.repository.record.payload.DataType;
import com.lorrirel.datasync.repository.record.payload.Quality;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Type;

/**
 * <p>For every value not nullable there must be a setter (value must be non-null)</p>
 */

@Entity
public class Payload {

	/**
	 * Assigned by the database on insert; the field stays 0 until the entity is saved.
	 */
	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/**
	 * Each payload belongs to exactly one record; Record's payloads set maps back to this field.
	 */
	@ManyToOne
	@JoinColumn(name="recordId", nullable=false)
	private Record record;

	@Column(nullable=false)
	@Type(type="com.lorrirel.datasync_springboot.database.types.QualityType")
	private Quality quality;

	/**
	 * DataSyncDatabase flips this from UNPROCESSED to PROCESSED when the payload is handled.
	 */
	@Column(nullable=false)
	private DataProcessingState processingState;

	@Column(nullable=false)
	private DataType dataType;

	/**
	 * Stored as a large object and required, so an empty array is allowed but null is not.
	 */
	@Lob
	@Column(nullable=false)
	private byte[] data;

	/**
	 * The only optional column besides the generated id.
	 */
	@Column
	@Type(type="com.lorrirel.datasync_springboot.database.types.MetadataType")
	private Metadata meta;


	//
	// getters
	//

	public long getId() {
		return id;
	}

	public Record getRecord() {
		return record;
	}

	public Quality getQuality() {
		return quality;
	}

	public DataProcessingState getProcessingState() {
		return processingState;
	}

	public DataType getDataType() {
		return dataType;
	}

	public byte[] getData() {
		return data;
	}

	public Metadata getMeta() {
		return meta;
	}


	//
	// setters
	//

	public Payload setRecord(Record recordData) {
		this.record = recordData;
		return this;
	}

	public Payload setQuality(Quality quality) {
		this.quality = quality;
		return this;
	}

	public Payload setProcessingState(DataProcessingState state) {
		this.processingState = state;
		return this;
	}

	public Payload setDataType(DataType dataType) {
		this.dataType = dataType;
		return this;
	}

	public Payload setData(byte[] data) {
		this.data = data;
		return this;
	}

	public Payload setMeta(Metadata meta) {
		this.meta = meta;
		return this;
	}
}
