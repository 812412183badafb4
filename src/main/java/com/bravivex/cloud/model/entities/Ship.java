/*
 * Read-only view of a ship: id, name and imo are fixed at construction, and the imo may be null,
 * as the entity allows.
 */
package com.bravivex.cloud.model.entities;

import java.util.UUID;

/**
 * Immutable model view of a ship.
 */
public class Ship {

    private final UUID mId;
    private final String mName;
    private final String mImo;

    public Ship(UUID id, String name, String imo) {
        mId = id;
        mName = name;
        mImo = imo;
    }

    public UUID getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getImo() {
        return mImo;
    }
}
