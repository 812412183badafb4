/*
 * Starts a Spring Boot application whose component scan covers this package and the package
 * holding DataSyncSpringBoot, so beans from both end up in one context.
 */
package com.bravivex.cloud;

import com.lorrirel.datasync_springboot.DataSyncSpringBoot;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@SpringBootApplication(scanBasePackageClasses = { BraviVexCloud.class, DataSyncSpringBoot.class})
public class BraviVexCloud {

	public static void main(String[] args) {
		SpringApplication.run(BraviVexCloud.class, args);
	}

	@Bean
	public CommandLineRunner commandLineRunner(ApplicationContext ctx) {
		// The runner is registered but its body is empty, so nothing extra runs after startup.
		return args -> {

		};
	}

	// Only when the local_dev profile is active, this nested configuration adds a scan of its own
	// package that marks the components it finds for lazy creation on first use.
	@Configuration
	@Profile("local_dev")
	@ComponentScan(lazyInit = true)
	static class LocalDevConfig {

	}

}
