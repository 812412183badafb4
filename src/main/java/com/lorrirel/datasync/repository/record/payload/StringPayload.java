/*
 * Payload holding text; the JSON encoder writes it inline as a JSON string and leaves the data key
 * out when the text is null.
 */
package com.lorrirel.datasync.repository.record.payload;

import com.lorrirel.datasync.repository.Metadata;

public class StringPayload extends Payload {
    private final String mData;

    StringPayload(Quality quality, String data, Metadata meta) {
        super(quality, meta);
        mData = data;
    }

    @Override
    public DataType getDataType() {
        return DataType.STRING;
    }

    public String getData() {
        return mData;
    }
}
