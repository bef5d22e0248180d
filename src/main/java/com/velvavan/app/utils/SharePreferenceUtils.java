/*
 * Stores and reads single values in one private preferences file, choosing the typed editor or
 * getter with instanceof checks. get returns the caller's default when the key is absent or holds
 * another type, so callers can cast the result to the default's type.
 */
package com.velvavan.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one preferences file. The type of a value follows the default (get)
 * or the value itself (put).
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "velvavan_prefs";

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller share the same file, whatever context it
        // passes in.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, so it can only be read back with a
            // String default.
            editor.putString(key, value.toString());
        }
        // apply saves to disk in the background, but the value is visible to get calls made right
        // after.
        editor.apply();
    }

    /**
     * Reads key with the type of defaultObject; a missing key returns defaultObject.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        // An absent key returns the default before any type check, so a null default is allowed
        // here.
        if (!sp.contains(key)) {
            return defaultObject;
        }
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            }
            // A default of another type, or a null one, returns the raw stored value.
            return sp.getAll().get(key);
        } catch (ClassCastException e) {
            // For example, an Integer stored under the key and read with a String default returns
            // that default.
            return defaultObject;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
