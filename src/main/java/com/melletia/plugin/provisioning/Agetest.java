/*
 * Keeps the activity passed to onCreate in a static field.
 */
package com.melletia.plugin.provisioning;

import android.app.Activity;

public class Agetest {
	private static Activity _activity;

	public static void onCreate(Activity activity) {
		_activity = activity;
	}
}
