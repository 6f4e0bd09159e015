/*
 * Static helpers read and write strings and booleans in one private preferences file, looking the
 * file up again from the current activity on each call. Writes use apply, so they return before
 * the data reaches disk, but reads see the new value at once.
 */
package com.melletia.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melletia.plugin.base.CurrentActivity;

/** The plug-in's key-value store, kept in SharedPreferences of the current activity's app. */
public class LocalStorage {
    /**
     * Every call shares this file name, so changing it leaves earlier stored values unreachable.
     */
    private static final String _prefName = "com.melletia.plugin.LocalStorage";

    private static SharedPreferences prefs() {
        return CurrentActivity.get().getSharedPreferences(_prefName, Context.MODE_PRIVATE);
    }

    public static String GetString(String key) {
        // A missing key reads as an empty string, so a stored empty value and an absent key look
        // the same.
        return prefs().getString(key, "");
    }

    public static void SetString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void DeleteKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static boolean GetBool(String key) {
        // A missing key reads as false.
        return prefs().getBoolean(key, false);
    }

    public static void SetBool(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
