/*
 * Read-only view of a company, with its id and name fixed at construction.
 */
package com.bravivex.cloud.model.entities;

import java.util.UUID;

/**
 * Immutable model view of a company.
 */
public class Company {

    private final UUID mId;
    private final String mName;

    public Company(UUID id, String name) {
        mId = id;
        mName = name;
    }

    public UUID getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
