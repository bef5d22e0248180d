// Replacement of the rainbow core library's Gson helper, written from this app's calls to it.
package com.jin.rainbow.utils.gson;

import com.google.gson.Gson;

public class GSONUtil<T> {
    private static final Gson GSON = new Gson();

    public GSONUtil() {
    }

    /** Parses json into cls; null for null input or any parse failure. */
    public T JsonStrToObject(String json, Class<? extends T> cls) {
        if (json == null || cls == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
