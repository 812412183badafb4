package com.lorrirel.datasync_springboot.database.entities;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
public class Realm {

	@Id
	@Column
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	/** Compared exactly, by case and by trailing spaces, as the in-memory database does. */
	@Column(unique=true, nullable=false, columnDefinition="varchar(255) collate utf8mb4_nopad_bin")
	private String name;

	/**
	 * Deleting a realm removes its records and knowledge entries, through both the ORM cascade and
	 * the database.
	 */
	@OneToMany(mappedBy="realm", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<Record> records;

	@OneToMany(mappedBy="realm", cascade=CascadeType.ALL, orphanRemoval=true)
	@OnDelete(action=OnDeleteAction.CASCADE)
	private Set<PeerKnowledgeEntry> peerKnowledgeEntries;


	public Realm() {
	}

	public Realm(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
