/*
 * Plain CRUD access to stored configuration values, whose ids are strings.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.ConfigValue;

import org.springframework.data.repository.CrudRepository;

public interface ConfigValueRepo extends CrudRepository<ConfigValue, String> {

}
