package com.dorriren.util;

import com.google.gson.Gson;

/**
 * JSON to data class and back; the data classes' field names are the JSON keys.
 */
public class DataPaser {
    private static final Gson gson = new Gson();

    /** Returns null for null, empty or unparsable input. */
    public static <T> T json2Bean(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String bean2Json(Object obj) {
        return gson.toJson(obj);
    }
}
