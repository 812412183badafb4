package com.lorrirel.datasync.util;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Null-safe reads on minimal-json values. Each getter returns null (or the given default) when
 * the container is null, the key or index is absent, or the value is JSON null or of another
 * JSON type.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static JsonObject jsonObject() {
        return new JsonObject();
    }

    public static JsonObject getObject(JsonObject obj, String key) {
        final JsonValue value = get(obj, key);
        return value != null && value.isObject() ? value.asObject() : null;
    }

    public static JsonObject getObject(JsonArray arr, int index) {
        final JsonValue value = get(arr, index);
        return value != null && value.isObject() ? value.asObject() : null;
    }

    public static JsonArray getArray(JsonObject obj, String key) {
        final JsonValue value = get(obj, key);
        return value != null && value.isArray() ? value.asArray() : null;
    }

    public static String getString(JsonObject obj, String key) {
        final JsonValue value = get(obj, key);
        return value != null && value.isString() ? value.asString() : null;
    }

    public static String getString(JsonArray arr, int index) {
        final JsonValue value = get(arr, index);
        return value != null && value.isString() ? value.asString() : null;
    }

    /**
     * A number that is not a whole value in the long range, such as 1.5, also gives null.
     */
    public static Long getLong(JsonObject obj, String key) {
        final JsonValue value = get(obj, key);
        if (value == null || !value.isNumber())
            return null;
        try {
            return Long.valueOf(value.asLong());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A number that is not a whole value in the int range also gives null.
     */
    public static Integer getInteger(JsonObject obj, String key) {
        final JsonValue value = get(obj, key);
        if (value == null || !value.isNumber())
            return null;
        try {
            return Integer.valueOf(value.asInt());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean getBoolean(JsonObject obj, String key, boolean defaultValue) {
        final JsonValue value = get(obj, key);
        return value != null && value.isBoolean() ? value.asBoolean() : defaultValue;
    }

    private static JsonValue get(JsonObject obj, String key) {
        if (obj == null || key == null)
            return null;
        return obj.get(key);
    }

    private static JsonValue get(JsonArray arr, int index) {
        if (arr == null || index < 0 || index >= arr.size())
            return null;
        return arr.get(index);
    }
}
