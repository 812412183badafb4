/*
 * Sets up a separate "datasync" JPA stack: its own DataSource bound from datasync.database.source
 * properties, an entity manager factory scanning the entities package, and a JPA transaction
 * manager. Bean names carry a datasync prefix, and injection uses qualifiers, so these beans can
 * sit beside other beans of the same types. Repositories in the Repos package are tied to this
 * factory and transaction manager by bean name. Hibernate options are read from
 * datasync.database.hibernate properties.
 */
package com.lorrirel.datasync_springboot.database;

import com.lorrirel.datasync_springboot.database.entities.Entities;
import com.lorrirel.datasync_springboot.database.repos.Repos;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.boot.orm.jpa.hibernate.SpringImplicitNamingStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration("datasyncDatabaseConfig")
@EnableTransactionManagement
@EnableJpaRepositories(
		entityManagerFactoryRef="datasyncEntityManagerFactory",
		transactionManagerRef="datasyncTransactionManager",
		basePackageClasses=Repos.class
)
public class DatabaseConfig {

	/**
	 * Name given to the persistence unit built below.
	 */
	private static final String PERSISTENCE_UNIT = "datasync";

	@Autowired
	private Environment env;

	@Bean(name="datasyncDataSource")
	@ConfigurationProperties(prefix="datasync.database.source")
	public DataSource datasyncDataSource() {
		// The builder starts empty; url, credentials and the like are bound from
		// datasync.database.source.* by @ConfigurationProperties.
		return DataSourceBuilder.create().build();
	}

	private Map<String, Object> jpaProperties() {
		Map<String, Object> props = new HashMap<>();
		// An unset property yields null, and that null is put into the map as it is.
		props.put("hibernate.show_sql", env.getProperty("datasync.database.hibernate.showSql"));
		props.put("hibernate.hbm2ddl.auto", env.getProperty("datasync.database.hibernate.ddlAuto"));
		props.put("hibernate.dialect", env.getProperty("datasync.database.hibernate.dialect"));
		// Hibernate is given class names here, so it builds the strategy instances itself.
		props.put("hibernate.physical_naming_strategy", PhysicalNamingStrategy.class.getName());
		props.put("hibernate.implicit_naming_strategy", SpringImplicitNamingStrategy.class.getName());
		return props;
	}

	@Bean(name = "datasyncEntityManagerFactory")
	public LocalContainerEntityManagerFactoryBean datasyncEntityManagerFactory (
			EntityManagerFactoryBuilder builder,
			@Qualifier("datasyncDataSource") DataSource datasyncDataSource) {
		return builder
				.dataSource(datasyncDataSource)
				.packages(Entities.class)
				.persistenceUnit(PERSISTENCE_UNIT)
				.properties(jpaProperties())
				.build();
	}

	@Bean(name = "datasyncTransactionManager")
	public PlatformTransactionManager datasyncTransactionManager (
			@Qualifier("datasyncEntityManagerFactory") EntityManagerFactory datasyncEntityManagerFactory) {
		return new JpaTransactionManager(datasyncEntityManagerFactory);
	}
}
