/*
 * Maps one named setting to a row keyed by its name, with the value held as a large text object.
 */
package com.lorrirel.datasync_springboot.database.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * A named setting of the database, such as the peer id.
 */
@Entity
public class ConfigValue {

	@Id
	@Column
	private String name;

	@Lob
	@Column
	private String value;


	/**
	 * Needed by JPA to build entities when loading rows.
	 */
	public ConfigValue() {
	}

	public ConfigValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public ConfigValue setValue(String value) {
		this.value = value;
		return this;
	}
}
