/*
 * Builds the cloud persistence unit from three beans: a DataSource bound to
 * cloud.database.source.*, an entity manager factory over Account's package with Hibernate
 * settings read from the environment, and a JPA transaction manager over that factory. Each bean
 * is primary and named, and @EnableJpaRepositories wires the repositories of Repos' package to the
 * factory and transaction manager by those names, so a renamed bean must be renamed in the
 * annotation too. Each bean takes the previous one by qualifier, which keeps it on this unit even
 * when other data sources or factories exist.
 */
package com.bravivex.cloud.database;

import com.bravivex.cloud.database.entities.Account;
import com.bravivex.cloud.database.repos.Repos;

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
import org.springframework.boot.orm.jpa.hibernate.SpringPhysicalNamingStrategy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The application's own persistence unit, with the entities of Account's package and the
 * repositories of the Repos package. Its beans are primary, so plain @Transactional and
 * @PersistenceContext use them; the DataSync unit's beans are reached by name.
 */
@Configuration
@EnableTransactionManagement
@EnableJpaRepositories(
        entityManagerFactoryRef = "entityManagerFactory",
        transactionManagerRef = "transactionManager",
        basePackageClasses = Repos.class
)
public class DatabaseConfig {

    private static final String PERSISTENCE_UNIT = "cloud";

    @Autowired
    private Environment env;

    @Primary
    @Bean(name = "dataSource")
    @ConfigurationProperties(prefix = "cloud.database.source")
    public DataSource dataSource() {
        // Returns an empty builder result; @ConfigurationProperties then binds the url,
        // credentials and other settings from cloud.database.source.* onto it.
        return DataSourceBuilder.create().build();
    }

    /**
     * Values come from cloud.database.hibernate.*.
     */
    private Map<String, Object> jpaProperties() {
        // A property missing from the environment is put in the map as null; for example, without
        // cloud.database.hibernate.ddlAuto the map holds hibernate.hbm2ddl.auto with a null value.
        Map<String, Object> props = new HashMap<>();
        props.put("hibernate.show_sql", env.getProperty("cloud.database.hibernate.showSql"));
        props.put("hibernate.hbm2ddl.auto", env.getProperty("cloud.database.hibernate.ddlAuto"));
        props.put("hibernate.dialect", env.getProperty("cloud.database.hibernate.dialect"));
        // Spring Boot's naming strategies map camel-case fields to snake-case columns, for example
        // lastActivityAt to last_activity_at.
        props.put("hibernate.physical_naming_strategy", SpringPhysicalNamingStrategy.class.getName());
        props.put("hibernate.implicit_naming_strategy", SpringImplicitNamingStrategy.class.getName());
        return props;
    }

    @Primary
    @Bean(name = "entityManagerFactory")
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(
            EntityManagerFactoryBuilder builder,
            @Qualifier("dataSource") DataSource dataSource) {
        // packages(Account.class) scans Account's whole package, so every entity placed there
        // belongs to this unit.
        return builder
                .dataSource(dataSource)
                .packages(Account.class)
                .persistenceUnit(PERSISTENCE_UNIT)
                .properties(jpaProperties())
                .build();
    }

    @Primary
    @Bean(name = "transactionManager")
    public PlatformTransactionManager transactionManager(
            @Qualifier("entityManagerFactory") EntityManagerFactory entityManagerFactory) {
        // Transactions run on the cloud factory named above; work for another unit has to name its
        // own transaction manager.
        return new JpaTransactionManager(entityManagerFactory);
    }
}
