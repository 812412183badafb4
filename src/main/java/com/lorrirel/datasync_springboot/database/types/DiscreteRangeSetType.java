/*
 * Persists a DiscreteRangeSet in one long text column, writing its text form and parsing it back
 * when read.
 */
package com.lorrirel.datasync_springboot.database.types;

import com.lorrirel.datasync.util.DiscreteRangeSet;

import java.sql.Types;

/**
 * Stores a range set in its text form, such as "1-5,8".
 */
public class DiscreteRangeSetType extends ImmutableValueType<DiscreteRangeSet> {

	public DiscreteRangeSetType() {
		super(DiscreteRangeSet.class, Types.LONGVARCHAR);
	}

	@Override
	Object toColumn(DiscreteRangeSet value) {
		return value.toString();
	}

	@Override
	DiscreteRangeSet fromColumn(Object column) {
		// Empty text reads back as none(); malformed text throws IllegalArgumentException.
		return DiscreteRangeSet.fromString(column.toString());
	}
}
