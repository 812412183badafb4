/*
 * Payload carrying a JsonValue, which the JSON encoder writes inline under the data key rather
 * than as an attachment.
 */
package com.lorrirel.datasync.repository.record.payload;

import com.eclipsesource.json.JsonValue;
import com.lorrirel.datasync.repository.Metadata;

public class JsonPayload extends Payload {
    private final JsonValue mData;

    JsonPayload(Quality quality, JsonValue data, Metadata meta) {
        super(quality, meta);
        mData = data;
    }

    @Override
    public DataType getDataType() {
        return DataType.JSON;
    }

    public JsonValue getData() {
        return mData;
    }
}
