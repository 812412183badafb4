package com.lorrirel.datasync_springboot.database.types;

import com.lorrirel.datasync.repository.record.payload.Quality;

import java.sql.Types;

/**
 * Stores a quality as its rank, 0 for LOW up to 2 for HIGH, so that the column orders qualities
 * as Quality does.
 */
public class QualityType extends ImmutableValueType<Quality> {

	public QualityType() {
		super(Quality.class, Types.INTEGER);
	}

	@Override
	Object toColumn(Quality value) {
		return value.ordinal();
	}

	@Override
	Quality fromColumn(Object column) {
		return Quality.values()[((Number) column).intValue()];
	}
}
