/*
 * Package-private base for the managers, giving them the container-injected JPA entity manager and
 * a User reference by id.
 */
package com.bravivex.cloud.model.managers;

import com.bravivex.cloud.database.entities.User;

import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

class BaseManager {

    @PersistenceContext
    private EntityManager mEntityManager;

    protected EntityManager getEntityManager() {
        return mEntityManager;
    }

    /**
     * getReference may hand back an unloaded proxy without querying, so an unknown id only fails
     * once the proxy is used or flushed.
     */
    protected User getUserDataRef(UUID id) {
        return mEntityManager.getReference(User.class, id);
    }
}
