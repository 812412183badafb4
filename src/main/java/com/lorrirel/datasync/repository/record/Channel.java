/*
 * Wraps a channel name. equals, hashCode and toString all go by that name alone, so two instances
 * from withName with the same name act as one key in sets and maps.
 */
package com.lorrirel.datasync.repository.record;

/**
 * A named channel that records are published on. Channels are equal by name.
 */
public class Channel {
    private final String mName;

    private Channel(String name) {
        mName = name;
    }

    public static Channel withName(String name) {
        return new Channel(name);
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mName.equals(((Channel) o).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    @Override
    public String toString() {
        return mName;
    }
}
