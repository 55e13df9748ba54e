/*
 * Stand-in for the maker's library com.rsung.dhbplugin (not to be had): JSON helpers, handed on to Gson.
 */
package com.rsung.dhbplugin.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for text that is not JSON of that shape.
     */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
