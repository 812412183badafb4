package com.lorrirel.datasync_springboot.database;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.springframework.boot.orm.jpa.hibernate.SpringPhysicalNamingStrategy;

/**
 * Names as Spring does (lower case with underscores), with every table prefixed "datasync_", so
 * the DataSync tables can share a database with the application's.
 */
public class PhysicalNamingStrategy extends SpringPhysicalNamingStrategy {

	private static final String TABLE_PREFIX = "datasync_";

	@Override
	public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment jdbcEnvironment) {
		Identifier table = super.toPhysicalTableName(name, jdbcEnvironment);
		return Identifier.toIdentifier(TABLE_PREFIX + table.getText(), table.isQuoted());
	}
}
