package com.melletia.plugin.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Marks this installation with an identifier made on the first start and kept in
 * SharedPreferences.
 */
public class AppInstalledId {
    private static final String _prefName = "com.melletia.plugin.identifier";
    private static final String _key = "app_installed_id";

    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(_prefName, Context.MODE_PRIVATE);
        // Written only when absent, so the id stays the same on later starts.
        if (!prefs.contains(_key)) {
            // Same preferences file as MelletiaId, under its own key.
            prefs.edit().putString(_key, UUID.randomUUID().toString()).apply();
        }
    }
}
