package com.lorrirel.datasync.util;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.eclipsesource.json.ParseException;
import com.lorrirel.datasync.repository.Metadata;

import java.util.Map;

/**
 * Converts values to and from their stored text form.
 */
public class SerializationUtils {

    private SerializationUtils() {
    }

    /**
     * Writes the metadata as a JSON object of string values. Null gives null.
     */
    public static String metadataToString(Metadata meta) {
        if (meta == null)
            return null;
        final JsonObject obj = Json.object();
        for (Map.Entry<String, String> entry : meta.getEntries()) {
            obj.add(entry.getKey(), entry.getValue());
        }
        return obj.toString();
    }

    /**
     * Reads metadata written by metadataToString. Null, unparsable text or a JSON value that is
     * not an object gives null. A value that is not a string is read as null, so its key is left
     * out.
     */
    public static Metadata metadataFromString(String text) {
        if (text == null)
            return null;
        final JsonValue value;
        try {
            value = Json.parse(text);
        } catch (ParseException e) {
            return null;
        }
        if (!value.isObject())
            return null;
        final JsonObject obj = value.asObject();
        Metadata meta = Metadata.none();
        for (String key : obj.names()) {
            meta = meta.put(key, JsonUtils.getString(obj, key));
        }
        return meta;
    }
}
