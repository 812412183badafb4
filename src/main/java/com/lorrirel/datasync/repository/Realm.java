/*
 * Value type naming a repository. withName makes a new instance on each call, and equality and
 * hash go by name. Any realm with a null name, withName(null) included, equals none() and reports
 * isNone.
 */
package com.lorrirel.datasync.repository;

/**
 * Names one repository. Realms are equal by name; none() stands for no realm and has no name.
 */
public class Realm {
    private static final Realm NONE = new Realm(null);

    private final String mName;

    private Realm(String name) {
        mName = name;
    }

    public static Realm withName(String name) {
        return new Realm(name);
    }

    public static Realm none() {
        return NONE;
    }

    public boolean isNone() {
        return mName == null;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Realm realm = (Realm) o;
        // Null-aware comparison: a null name equals only another null name.
        return mName != null ? mName.equals(realm.mName) : realm.mName == null;
    }

    @Override
    public int hashCode() {
        return mName != null ? mName.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns null for a realm with no name.
        return mName;
    }
}
