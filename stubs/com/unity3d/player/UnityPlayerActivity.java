package com.unity3d.player;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for Unity's player activity: makes itself Unity's current activity and shows an empty
 * game view, as Unity's activity shows its player view. A ComponentActivity, as Unity's newer
 * player activities are, so Compose views can be laid over the game view.
 */
public class UnityPlayerActivity extends ComponentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new FrameLayout(this));
    }
}
