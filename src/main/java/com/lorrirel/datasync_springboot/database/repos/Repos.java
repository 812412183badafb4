package com.lorrirel.datasync_springboot.database.repos;

/* Repositories
 * Spring Data DAOs of the DataSync persistence unit, backed by automatically created proxy
 * implementations
 */
public interface Repos {
}
