/*
 * Shows a one-button platform alert on the Unity activity's UI thread. The OK button has no
 * listener of its own; closing the dialog that way or any other way tells the delegate, if one is
 * given. With no Unity activity it only logs an error, and the delegate is never called.
 */
package com.solvedex.core.util

import android.app.AlertDialog
import com.solvedex.core.UnityReflection

/**
 * Platform alert with one button, shown over the Unity activity.
 */
internal object NativeAlert {
    fun showAlert(title: String, message: String, okButton: String, delegate: AlertDelegate?) {
        val activity = UnityReflection.GetUnityActivity()
        if (activity == null) {
            Logger.e("Failed to show alert: Unity activity not found")
            return
        }
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null)
                .setOnDismissListener { delegate?.onDismissed() }
                .show()
        }
    }
}
