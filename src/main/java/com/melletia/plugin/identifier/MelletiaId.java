/*
 * onCreate loads the stored id or makes and stores a fresh UUID, then caches it so get needs no
 * Context; get returns an empty string until onCreate has run.
 */
package com.melletia.plugin.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The unified identifier of the app's user: made once and kept in SharedPreferences.
 */
public class MelletiaId {
    private static final String _prefName = "com.melletia.plugin.identifier";
    private static final String _key = "melletia_id";
    private static String _id = "";

    public static synchronized void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(_prefName, Context.MODE_PRIVATE);
        String id = prefs.getString(_key, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // apply writes in the background; _id is set right away either way.
            prefs.edit().putString(_key, id).apply();
        }
        _id = id;
    }

    public static String get() {
        return _id;
    }
}
