package com.bravivex.cloud.database.repos;

/* Repositories
 * Spring Data DAOs backed by automatically created proxy implementations
 */
public interface Repos {
}
