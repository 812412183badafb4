/*
 * Payload holding raw bytes; getData returns the stored array itself, so changes to it show
 * through to every holder of this payload.
 */
package com.lorrirel.datasync.repository.record.payload;

import com.lorrirel.datasync.repository.Metadata;

public class BinaryPayload extends Payload {
    private final byte[] mData;

    BinaryPayload(Quality quality, byte[] data, Metadata meta) {
        super(quality, meta);
        mData = data;
    }

    @Override
    public DataType getDataType() {
        return DataType.BINARY;
    }

    public byte[] getData() {
        return mData;
    }
}
