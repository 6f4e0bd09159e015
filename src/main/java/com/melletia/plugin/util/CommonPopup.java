/*
 * Shows a one-button alert dialog, with the given title and message, on whatever activity
 * CurrentActivity reports. The OK button has no listener and only closes the dialog.
 */
package com.melletia.plugin.util;

import android.app.AlertDialog;

import com.melletia.plugin.base.CurrentActivity;

public class CommonPopup {
	public static void open(String title, String message) {
		new AlertDialog.Builder(CurrentActivity.get())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
