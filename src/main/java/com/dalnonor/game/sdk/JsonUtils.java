/*
 * Holds one shared Gson instance that reads JSON text into a given type and writes any value as
 * JSON.
 */
package com.dalnonor.game.sdk;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
