package com.lorrirel.datasync.repository.record.payload;

import com.eclipsesource.json.JsonValue;
import com.lorrirel.datasync.repository.Metadata;

import java.io.File;

/**
 * The data of a record in one quality. Each data type has its own subclass, reached through the
 * as...Payload() casts. A null meta becomes Metadata.none().
 */
public abstract class Payload {
    private final Quality mQuality;
    private final Metadata mMeta;

    Payload(Quality quality, Metadata meta) {
        mQuality = quality;
        mMeta = meta != null ? meta : Metadata.none();
    }

    public static StringPayload string(Quality quality, String data, Metadata meta) {
        return new StringPayload(quality, data, meta);
    }

    public static JsonPayload json(Quality quality, JsonValue data, Metadata meta) {
        return new JsonPayload(quality, data, meta);
    }

    public static BinaryPayload binary(Quality quality, byte[] data, Metadata meta) {
        return new BinaryPayload(quality, data, meta);
    }

    public static FilePayload file(Quality quality, File data, Metadata meta) {
        return new FilePayload(quality, data, meta);
    }

    public Quality getQuality() {
        return mQuality;
    }

    public Metadata getMeta() {
        return mMeta;
    }

    public abstract DataType getDataType();

    public boolean isFilePayload() {
        return getDataType() == DataType.FILE;
    }

    /**
     * The casts throw ClassCastException when the payload is of another data type.
     */
    public StringPayload asStringPayload() {
        return (StringPayload) this;
    }

    public JsonPayload asJsonPayload() {
        return (JsonPayload) this;
    }

    public BinaryPayload asBinaryPayload() {
        return (BinaryPayload) this;
    }

    public FilePayload asFilePayload() {
        return (FilePayload) this;
    }

    @Override
    public String toString() {
        return getDataType() + "/" + mQuality;
    }
}
