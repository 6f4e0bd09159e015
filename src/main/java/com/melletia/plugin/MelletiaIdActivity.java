/*
 * An AppCompat activity that adds nothing to creation beyond the superclass call.
 */
package com.melletia.plugin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MelletiaIdActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
