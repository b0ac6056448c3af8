/*
 * Keeps ints, booleans and strings in one private SharedPreferences file. Writes use apply, so
 * reads see them at once while the disk write happens later.
 */
package com.lt.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the SDK's key-value store, kept in the app's SharedPreferences.
 */
public class StoreUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lt_sdk_store", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null for a key never stored.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
