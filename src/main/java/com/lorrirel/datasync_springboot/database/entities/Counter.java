package com.lorrirel.datasync_springboot.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A named counter; a new counter starts at 0.
 */
@Entity
public class Counter {

	@Id
	@Column
	private String name;

	@Column(nullable=false)
	private long value;


	public Counter() {
	}

	public Counter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getValue() {
		return value;
	}

	/**
	 * Raises the value by one and returns it; the caller saves the entity.
	 */
	public long increment() {
		return ++value;
	}
}
