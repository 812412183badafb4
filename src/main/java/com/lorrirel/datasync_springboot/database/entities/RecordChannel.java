/*
 * JPA join entity linking one record to one channel; DataSyncDatabase saves one per channel of a
 * newly stored record, after saving the record. Rows are removed with their record through
 * Record's recordChannels cascade.
 */
package com.lorrirel.datasync_springboot.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class RecordChannel {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/**
	 * Record's recordChannels set maps back to this field, which is why these rows go when the
	 * record is deleted.
	 */
	@ManyToOne
	@JoinColumn(name="recordId", nullable=false)
	private Record record;

	@ManyToOne
	@JoinColumn(name="channelId", nullable=false)
	private Channel channel;

	//
	// getters
	//

	public long getId() {
		return id;
	}

	public Record getRecord() {
		return record;
	}

	public Channel getChannel() {
		return channel;
	}


	//
	// setters
	//

	public RecordChannel setRecord(Record record) {
		this.record = record;
		return this;
	}

	public RecordChannel setChannel(Channel channel) {
		this.channel = channel;
		return this;
	}
}
