/*
 * Plain CRUD access to stored counters, whose ids are strings; Counters caches them.
 */
package com.lorrirel.datasync_springboot.database.repos;

import com.lorrirel.datasync_springboot.database.entities.Counter;

import org.springframework.data.repository.CrudRepository;

public interface CounterRepo extends CrudRepository<Counter, String> {

}
