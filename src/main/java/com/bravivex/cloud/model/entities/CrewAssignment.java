/*
 * Model of a user placed on a ship, typed by the nested enum and bounded by start and end dates;
 * every field is final and set once by the constructor.
 */
package com.bravivex.cloud.model.entities;

import java.util.Date;
import java.util.UUID;

/**
 * Immutable record of a user placed on a ship for a period.
 */
public class CrewAssignment {

    /**
     * Role of the assigned user on the ship; only these two values exist.
     */
    public enum Type {
        CAPTAIN,
        VISITOR
    }

    private final UUID mId;
    private final Ship mShip;
    private final User mUser;
    private final Type mType;
    private final Date mStartingAt;
    private final Date mEndingAt;

    /**
     * Values are stored as given, with no check that the start precedes the end or that any
     * argument is non-null.
     */
    public CrewAssignment(UUID id, Ship ship, User user, Type type, Date startingAt,
                          Date endingAt) {
        mId = id;
        mShip = ship;
        mUser = user;
        mType = type;
        mStartingAt = startingAt;
        mEndingAt = endingAt;
    }

    public UUID getId() {
        return mId;
    }

    public Ship getShip() {
        return mShip;
    }

    public User getUser() {
        return mUser;
    }

    public Type getType() {
        return mType;
    }

    public Date getStartingAt() {
        return mStartingAt;
    }

    public Date getEndingAt() {
        return mEndingAt;
    }
}
