/*
 * Plugs the JSON encoder and decoder into BaseMessageCodec with JsonObject as the message form;
 * each factory override builds a new instance on every call.
 */
package com.lorrirel.datasync.sync.codec.json;

import com.eclipsesource.json.JsonObject;
import com.lorrirel.datasync.sync.codec.base.BaseMessageCodec;

public class JsonMessageCodec extends BaseMessageCodec<JsonObject,
                                                        JsonMessageEncoder,
                                                        JsonMessageDecoder> {

    @Override
    protected JsonMessageEncoder createEncoderImpl() {
        return new JsonMessageEncoder();
    }

    @Override
    protected JsonMessageDecoder createDecoderImpl() {
        return new JsonMessageDecoder();
    }

}
