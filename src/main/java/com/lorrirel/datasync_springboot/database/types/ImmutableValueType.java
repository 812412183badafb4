/*
 * Adapts Hibernate's UserType to immutable values stored in one column: null is handled here, so
 * subclasses only convert non-null values to and from the column object. Since values never
 * change, copying and merging hand back the same instance, and the second-level cache holds the
 * column form produced by toColumn.
 */
package com.lorrirel.datasync_springboot.database.types;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type of an immutable value of class T stored in one column of the given SQL type.
 * Subclasses convert between the value and the column's value.
 */
abstract class ImmutableValueType<T> implements UserType {

	private final Class<T> mValueClass;
	private final int mSqlType;

	ImmutableValueType(Class<T> valueClass, int sqlType) {
		mValueClass = valueClass;
		mSqlType = sqlType;
	}

	abstract Object toColumn(T value);

	abstract T fromColumn(Object column);

	@Override
	public int[] sqlTypes() {
		return new int[] { mSqlType };
	}

	@Override
	public Class<T> returnedClass() {
		return mValueClass;
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws SQLException {
		// Only the first column name is read, matching the single SQL type that sqlTypes reports.
		Object column = rs.getObject(names[0]);
		return column != null ? fromColumn(column) : null;
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws SQLException {
		if (value == null) {
			st.setNull(index, mSqlType);
		} else {
			// The cast throws ClassCastException if Hibernate passes a value of another class.
			st.setObject(index, toColumn(mValueClass.cast(value)), mSqlType);
		}
	}

	@Override
	public Object deepCopy(Object value) {
		// Returning the same instance is enough because values are immutable; Hibernate then sees
		// a change only when the entity's field gets a new value.
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		return value != null ? (Serializable) toColumn(mValueClass.cast(value)) : null;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached != null ? fromColumn(cached) : null;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
