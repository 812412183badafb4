package com.lorrirel.datasync_springboot.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A channel name. Records reach their channels through RecordChannel rows.
 */
@Entity
public class Channel {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/** Compared exactly, by case and by trailing spaces, as the in-memory database does. */
	@Column(unique=true, nullable=false, columnDefinition="varchar(255) collate utf8mb4_nopad_bin")
	private String name;


	public Channel() {
	}

	public Channel(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
