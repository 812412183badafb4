package com.lorrirel.datasync.peers;

import java.util.UUID;

/**
 * Identifies a peer by a UUID. The text form is the UUID's.
 */
public class PeerId {
    private final UUID mUUID;

    private PeerId(UUID uuid) {
        mUUID = uuid;
    }

    public static PeerId create(UUID uuid) {
        return new PeerId(uuid);
    }

    public static PeerId random() {
        return new PeerId(UUID.randomUUID());
    }

    /**
     * Throws IllegalArgumentException when the text is not a UUID.
     */
    public static PeerId fromString(String text) {
        return new PeerId(UUID.fromString(text));
    }

    public UUID getUUID() {
        return mUUID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return mUUID.equals(((PeerId) o).mUUID);
    }

    @Override
    public int hashCode() {
        return mUUID.hashCode();
    }

    @Override
    public String toString() {
        return mUUID.toString();
    }
}
