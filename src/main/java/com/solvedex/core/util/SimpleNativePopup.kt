package com.solvedex.core.util

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import com.solvedex.core.UnityReflection

object SimpleNativePopup {
    @JvmStatic
    fun show(
        title: String,
        message: String,
        okButtonText: String,
        showAlertIcon: Boolean,
        onClickOk: () -> Unit,
    ) {
        val activity = UnityReflection.GetUnityActivity()
        if (activity == null) {
            Logger.e("Failed to show alert: Unity activity not found")
            return
        }
        // ComposeView needs a ComponentActivity to host it; any other activity type only gets a
        // log line.
        if (activity is ComponentActivity) {
            // Views may only be touched on the UI thread, and this entry point can be called from
            // any thread.
            activity.runOnUiThread {
                // The activity can finish between the call and this block running, so it is
                // checked again here.
                if (activity.isFinishing || activity.isDestroyed) {
                    Logger.e("Failed to show alert: Activity is finishing or destroyed")
                } else {
                    val rootLayout = FrameLayout(activity).apply {
                        layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                    }
                    val composeView = ComposeView(activity).apply {
                        layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        setContent {
                            SimpleNativePopup(
                                title = title,
                                message = message,
                                okButtonText = okButtonText,
                                onDismissed = {
                                    // Detach the popup from the window before notifying the caller
                                    val parentView = activity.window?.decorView as? ViewGroup
                                    if (rootLayout.parent == parentView) {
                                        // Removing the overlay first means a failing or re-entrant
                                        // callback cannot leave the popup on screen.
                                        parentView?.removeView(rootLayout)
                                    } else {
                                        (rootLayout.parent as? ViewGroup)?.removeView(rootLayout)
                                    }
                                    runCatching {
                                        onClickOk.invoke()
                                    }.onFailure {
                                        Logger.e("SimpleNativePopup onClickOk failed")
                                    }
                                },
                                showAlertIcon = showAlertIcon
                            )
                        }
                    }
                    rootLayout.addView(composeView)
                    // The full-screen frame is added over the whole decor view, so the popup sits
                    // above the game view.
                    activity.window.decorView.let { parentView ->
                        (parentView as ViewGroup).addView(rootLayout)
                    }
                }
            }
        } else {
            Logger.e("Failed to show alert: Activity is not ComponentActivity")
        }
    }
}
