/*
 * Static entry points, kept and exposed to Java as statics, that forward alert and popup requests
 * to NativeAlert and SimpleNativePopup.
 */
package com.solvedex.core.manager

import androidx.annotation.Keep
import com.solvedex.core.util.AlertDelegate
import com.solvedex.core.util.NativeAlert
import com.solvedex.core.util.SimpleNativePopup
import com.solvedex.core.util.SimpleNativePopupDelegate

class CoreManager {
    companion object {
        @Keep
        @JvmStatic
        fun showAlert(title: String, message: String) {
            // Fills in "OK" as the button label.
            showAlert( title, message, "OK" )
        }

        @Keep
        @JvmStatic
        fun showAlert(title: String, message: String, okButton: String) {
            // Passes no delegate.
            showAlert( title, message, okButton, null )
        }

        @Keep
        @JvmStatic
        fun showAlert(title: String, message: String, okButton: String = "OK", delegate: AlertDelegate? = null ) {
            NativeAlert.showAlert( title, message, okButton, delegate )
        }

        @Keep
        @JvmStatic
        fun showNativePopup( title: String, message: String, okButtonText: String, showAlertIcon: Boolean, delegate: SimpleNativePopupDelegate ) {
            // Adapts the delegate to the lambda that SimpleNativePopup takes, so the delegate is
            // reached only through onClickOk.
            SimpleNativePopup.show( title, message, okButtonText, showAlertIcon ) {
                delegate.onClickOk()
            }
        }
    }
}
