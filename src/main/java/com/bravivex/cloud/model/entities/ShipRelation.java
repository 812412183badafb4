/*
 * Read-only link between a company and a ship, whose kind is given by the nested Type; all fields
 * are final and set only by the constructor.
 */
package com.bravivex.cloud.model.entities;

import java.util.UUID;

public class ShipRelation {

    /**
     * The three kinds of company-to-ship relation this model can hold.
     */
    public enum Type {
        MANAGER,
        CHARTERER,
        FLAG
    }

    private final UUID mId;
    private final Company mCompany;
    private final Ship mShip;
    private final Type mType;

    public ShipRelation(UUID id, Company company, Ship ship, Type type) {
        mId = id;
        mCompany = company;
        mShip = ship;
        mType = type;
    }

    public UUID getId() {
        return mId;
    }

    public Company getCompany() {
        return mCompany;
    }

    public Ship getShip() {
        return mShip;
    }

    public Type getType() {
        return mType;
    }
}
