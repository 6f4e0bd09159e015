package com.melletia.plugin.base;

import android.app.Activity;

/** Keeps the activity whose clipboard the plug-in uses. */
public class Clipboard {
    /**
     * Null until Init runs.
     */
    private static Activity _activity;

    public static void Init(Activity activity) {
        _activity = activity;
    }
}
