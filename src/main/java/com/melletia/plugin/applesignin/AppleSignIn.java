package com.melletia.plugin.applesignin;

import android.app.Activity;

/** Keeps the activity the sign-in works on. */
public class AppleSignIn {
    /**
     * Null until onCreate runs.
     */
    private static Activity _activity;

    public static void onCreate(Activity activity) {
        _activity = activity;
    }
}
