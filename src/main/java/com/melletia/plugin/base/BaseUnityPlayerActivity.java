/*
 * Each lifecycle step first runs Unity's own handler, then updates CurrentActivity: onCreate and
 * onResume record this activity, onResume clears the paused flag and onPause sets it.
 */
package com.melletia.plugin.base;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/** Unity's player activity that keeps CurrentActivity in step with its lifecycle. */
public class BaseUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity.set(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so the most recently resumed instance is the one reported.
        CurrentActivity.set(this);
        CurrentActivity.setIsPausedState(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CurrentActivity.setIsPausedState(true);
    }
}
