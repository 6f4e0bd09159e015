package net.talveren.devplaywebview;

import android.app.Activity;

/** Keeps the activity the web view plug-in opens its views on. */
public class SolveDexWebViewPlugin {
    /**
     * Static and set by InitContext; a later call replaces the earlier activity.
     */
    private static Activity _activity;

    public static void InitContext(Activity activity) {
        _activity = activity;
    }
}
