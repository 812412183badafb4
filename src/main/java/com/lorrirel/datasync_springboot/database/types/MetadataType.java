/*
 * Maps Metadata to a LONGVARCHAR column by turning it into text with SerializationUtils when
 * writing and parsing that text back when reading.
 */
package com.lorrirel.datasync_springboot.database.types;

import com.lorrirel.datasync.repository.Metadata;
import com.lorrirel.datasync.util.SerializationUtils;

import java.sql.Types;

/**
 * Stores metadata as text, in the form of SerializationUtils.
 */
public class MetadataType extends ImmutableValueType<Metadata> {

	public MetadataType() {
		super(Metadata.class, Types.LONGVARCHAR);
	}

	@Override
	Object toColumn(Metadata value) {
		return SerializationUtils.metadataToString(value);
	}

	@Override
	Metadata fromColumn(Object column) {
		// The column is read through toString, so any driver value whose string form is the
		// serialized text can be parsed.
		return SerializationUtils.metadataFromString(column.toString());
	}
}
