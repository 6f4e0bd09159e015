package com.melletia.plugin.base;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The activity the plug-in works on, and whether the app is running (started) and paused.
 * BaseUnityPlayerActivity keeps it in step with its lifecycle.
 */
public class CurrentActivity {
    private static Activity _activity;
    /**
     * Both flags start false; running changes only through setIsRunningState.
     */
    private static boolean _isRunning = false;
    private static boolean _isPaused = false;

    public static Activity get() {
        // Falls back to Unity's current activity until set is called.
        return _activity != null ? _activity : UnityPlayer.currentActivity;
    }

    static void set(Activity activity) {
        _activity = activity;
    }

    public static void setIsRunningState(boolean isRunning) {
        _isRunning = isRunning;
    }

    static void setIsPausedState(boolean isPaused) {
        _isPaused = isPaused;
    }

    public static boolean isRunning() {
        return _isRunning;
    }

    public static boolean isPaused() {
        return _isPaused;
    }
}
