/*
 * Holds one shared Gson, set through initGson, with static helpers that parse JSON strings or
 * trees into objects and serialize objects back. LPDateDeserializer converts between Date and
 * whole seconds. gson starts null, so initGson must run before any helper is used.
 */
package com.valravia.android.base.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Public and mutable; each call to initGson replaces it.
     */
    public static Gson gson;
    public static final JsonParser jsonParser = new JsonParser();

    public static void initGson(GsonBuilder gsonBuilder) {
        gson = gsonBuilder
                .disableHtmlEscaping()
                .create();
    }

    public static <T> T parseString(String json, Type type) {
        // A null json or type returns null. A syntax error logs the whole input and is then
        // rethrown to the caller.
        if (json == null || type == null) {
            return null;
        }

        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "catch exception when format json str:" + json);
            throw e;
        }
    }

    public static String toString(Object object) {
        if (object == null) {
            // null gives an empty string rather than the JSON text "null".
            return "";
        }
        return gson.toJson(object);
    }

    public static <T> T parseJsonObject(JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T parseString(String json, Class<T> cls) {
        // Unlike the Type overload, this has no null check and no logging.
        return gson.fromJson(json, cls);
    }

    public static JsonObject toJsonObject(Object object) {
        // Serializes to a string and parses it back, so the object must serialize to a JSON
        // object; an array or a primitive makes getAsJsonObject throw.
        return jsonParser.parse(toString(object)).getAsJsonObject();
    }

    public static class LPDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Example: the value 1500 in seconds becomes 1,500,000 ms. When serializing,
            // milliseconds are truncated, so 1999 ms is written as 1.
            return new Date(json.getAsLong() * 1000);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime() / 1000);
        }
    }
}
