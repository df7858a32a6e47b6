/*
 * Process-wide Gson wrapper, shared through one static instance, that turns objects into JSON and
 * back.
 */
package com.telvirio.assistlib.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    // Null text (e.g. a failed Base64 decode) gives null.
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Malformed JSON makes Gson throw rather than return null.
        return gson.fromJson(json, clazz);
    }
}
