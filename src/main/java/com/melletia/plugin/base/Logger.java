package com.melletia.plugin.base;

import android.util.Log;

/** The plug-in's log, written to Android's log. */
public class Logger {
    /**
     * Tag and message go to Log unchanged.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
