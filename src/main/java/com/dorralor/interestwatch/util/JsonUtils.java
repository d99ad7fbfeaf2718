package com.dorralor.interestwatch.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to model objects with Gson.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * The text parsed into cls, or null when it does not parse.
     */
    public static Object fromJson(String json, Class<?> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
