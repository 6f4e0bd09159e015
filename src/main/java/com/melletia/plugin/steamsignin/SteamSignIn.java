package com.melletia.plugin.steamsignin;

import android.app.Activity;

/** Keeps the activity the sign-in works on. */
public class SteamSignIn {
    private static Activity _activity;

    /**
     * Keeps only the last activity given; a later call replaces the earlier one.
     */
    public static void onCreate(Activity activity) {
        _activity = activity;
    }
}
