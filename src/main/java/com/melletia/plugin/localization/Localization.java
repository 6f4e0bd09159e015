package com.melletia.plugin.localization;

import android.app.Activity;

import com.melletia.plugin.base.CurrentActivity;

/**
 * A key "$devplaysdk.a.b" is the string resource devplaysdk_a_b; an unknown key is returned as given.
 */
public class Localization {
	public static String get(String key) {
		Activity activity = CurrentActivity.get();
		// e.g. "$devplaysdk.terms.title" becomes "devplaysdk_terms_title".
		String name = key.replace("$", "").replace('.', '_');
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		// getIdentifier gives 0 when no such string exists. CurrentActivity.get must not be null.
		return id == 0 ? key : activity.getString(id);
	}
}
