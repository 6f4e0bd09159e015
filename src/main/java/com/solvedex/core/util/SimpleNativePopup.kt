/*
 * Shows a one-button alert over the activity that Unity hosts, drawn with Compose. `show` finds
 * that activity, moves onto the UI thread, wraps a ComposeView in a full-screen FrameLayout and
 * attaches it to the window's decor view. The composable dims the screen and opens a Dialog whose
 * content draws an optional icon, an optional title, the body and a full-width button. Pressing OK
 * detaches the overlay first and then runs the caller's callback, logging any failure. The preview
 * variants build the theme from the preview's context instead of the SDK.
 */
package com.solvedex.core.util

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.theme.ColorTheme
import com.melletia.solvedex.design.theme.SolveDexColorTheme
import com.melletia.solvedex.design.util.DeviceChecker
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.UnityReflection
import com.solvedex.core.ui.SolveDexCompositionLocalProvider

object SimpleNativePopup {
    /**
     * Every failure path only logs and returns, so `onClickOk` is never invoked when the popup
     * cannot be shown.
     */
    @JvmStatic
    fun show(
        title: String,
        message: String,
        okButtonText: String,
        showAlertIcon: Boolean,
        onClickOk: () -> Unit,
    ) {
        // The activity comes through UnityReflection and may be null, for example before Unity has
        // one.
        val activity = UnityReflection.GetUnityActivity()
        if (activity == null) {
            Logger.e("Failed to show alert: Unity activity not found")
            return
        }
        // ComposeView needs the lifecycle and saved-state owners that ComponentActivity puts on
        // the view tree, so other activity types are refused.
        if (activity is ComponentActivity) {
            // View hierarchy changes must happen on the main thread. runOnUiThread runs the block
            // at once when already there and posts it otherwise.
            activity.runOnUiThread {
                // This is checked inside the block because the activity can finish between posting
                // and running.
                if (activity.isFinishing || activity.isDestroyed) {
                    Logger.e("Failed to show alert: Activity is finishing or destroyed")
                } else {
                    // rootLayout is the single view that gets attached and later removed. The OK
                    // lambda captures it so the click can find and detach it.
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
                        // colorTheme is not passed, so the composable uses its default,
                        // SolveDexSDK.colorTheme, read when it composes.
                        setContent {
                            SimpleNativePopup(
                                title = title,
                                body = message,
                                okButtonText = okButtonText,
                                onClickOk = {
                                    // Detach the popup from the window before notifying the caller
                                    val parentView = activity.window?.decorView as? ViewGroup
                                    if (rootLayout.parent == parentView) {
                                        // The overlay is normally a direct child of the decor
                                        // view. The else branch handles any other parent, and a
                                        // view with no parent is left alone. Taking the
                                        // ComposeView out of the window ends its composition under
                                        // Compose's default disposal strategy, and the Dialog
                                        // closes with it.
                                        parentView?.removeView(rootLayout)
                                    } else {
                                        (rootLayout.parent as? ViewGroup)?.removeView(rootLayout)
                                    }
                                    runCatching {
                                        // runCatching keeps a throwing callback from propagating
                                        // out of the click handler. The view is already removed,
                                        // so the popup closes even when the callback fails.
                                        onClickOk.invoke()
                                    }.onFailure {
                                        Logger.e("SimpleNativePopup onClickOk failed")
                                    }
                                },
                                showAlertIcon = showAlertIcon
                            )
                        }
                    }
                    // The ComposeView is added to the root before the root is attached, so both
                    // enter the window together.
                    rootLayout.addView(composeView)
                    // Adding the overlay to the decor view places it above the activity's content.
                    // This cast is unchecked, unlike the optional cast used on removal.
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

/**
 * Runtime entry composable. showAlertIcon defaults to true, and colorTheme defaults to the SDK's
 * current theme.
 */
@Composable
internal fun SimpleNativePopup(
    title: String,
    body: String,
    okButtonText: String,
    onClickOk: () -> Unit,
    showAlertIcon: Boolean = true,
    colorTheme: ColorTheme = SolveDexSDK.colorTheme,
) {
    // isMobile picks both the card width (304 or 440 dp) and the value passed to the composition
    // provider (1.3f or 1.4f).
    val isMobile = DeviceChecker.isMobile()

    // Black at 10% alpha fills the ComposeView to dim the activity behind. The Dialog itself opens
    // in a separate window.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black.copy(alpha = 0.1f),
    ) {
        // usePlatformDefaultWidth = false lets the content set its own fixed width instead of the
        // platform's default dialog width.
        Dialog(
            onDismissRequest = {
                // back 버튼으로 창이 닫히지 않도록 처리
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            SimpleNativePopupDialogContent(
                isMobile = isMobile,
                colorTheme = colorTheme,
                showAlertIcon = showAlertIcon,
                title = title,
                body = body,
                onClickOk = onClickOk,
                okButtonText = okButtonText,
            )
        }
    }
}

/**
 * Preview-only twin that is not tied to the SDK. It differs from the runtime version in how
 * dismissal and the theme are handled.
 */
@Composable
private fun SimpleNativePopupForPreview(
    title: String,
    body: String,
    okButtonText: String,
    onClickOk: () -> Unit,
    showAlertIcon: Boolean = true,
) {
    val isMobile = DeviceChecker.isMobile()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black.copy(alpha = 0.1f),
    ) {
        // Unlike the runtime version, a dismiss request such as a back press or an outside tap
        // runs onClickOk here.
        Dialog(
            onDismissRequest = {
                onClickOk()
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            SimpleNativePopupForPreviewDialogContent(
                isMobile = isMobile,
                showAlertIcon = showAlertIcon,
                title = title,
                body = body,
                onClickOk = onClickOk,
                okButtonText = okButtonText,
            )
        }
    }
}

/**
 * With an empty title and showAlertIcon false, this preview renders only the body and the button.
 */
@Preview
@Composable
fun PreviewSimpleNativePopup() {
    SimpleNativePopupForPreview(
        title = "",
        body = "선택한 계정으로 게임을 재시작합니다.",
        okButtonText = "확인",
        onClickOk = { },
        showAlertIcon = false,
    )
}

/**
 * Draws the card as one centered column: top gap, optional icon, optional title, body, gap, then
 * the button.
 */
@Composable
private fun SimpleNativePopupDialogContent(
    isMobile: Boolean,
    colorTheme: ColorTheme,
    showAlertIcon: Boolean,
    title: String,
    body: String,
    onClickOk: () -> Unit,
    okButtonText: String,
) {
    // Passes 1.3f on mobile and 1.4f otherwise. What the value controls is decided inside
    // SolveDexCompositionLocalProvider.
    SolveDexCompositionLocalProvider(
        if (isMobile) 1.3f else 1.4f
    ) {
        // Surface clips its content to the 8 dp rounded shape, so the button's bottom corners
        // follow the card's corners.
        Surface(
            modifier = Modifier.width(if (isMobile) 304.dp else 440.dp),
            shape = RoundedCornerShape(8.dp),
            color = colorTheme.backgroundBase,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 24 dp gap sits above the icon, or above the title or body when the icon is
                // hidden.
                Spacer(modifier = Modifier.height(24.dp))
                if (showAlertIcon) {
                    // contentDescription is null, so accessibility services skip the icon as
                    // decorative.
                    Icon(
                        painter = painterResource(id = com.melletia.solvedex.design.R.drawable.alert_outline),
                        contentDescription = null,
                        modifier = Modifier.size(23.33f.dp),
                        tint = colorTheme.textHighlight
                    )
                }
                // An empty title leaves only the body.
                if (title.isNotEmpty()) {
                    Text(
                        modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                        text = title,
                        color = colorTheme.textHighlight,
                        fontWeight = FontWeight.SemiBold,
                        style = Typography.medium,
                        textAlign = TextAlign.Center,
                    )
                }
                // The body is always drawn, even when empty, with 16 dp side padding and centered
                // text in the secondary color.
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = body,
                    color = colorTheme.textSecondary,
                    style = Typography.small,
                    textAlign = TextAlign.Center,
                )
                // There is no gap after the button, so it sits flush with the card's bottom edge.
                Spacer(modifier = Modifier.height(24.dp))
                // The primaryBase fill is a background modifier applied across the full width,
                // with a minimum height of 40 dp.
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 40.dp)
                        .background(colorTheme.primaryBase),
                    onClick = onClickOk
                ) {
                    // The label uses textOverlayWhite so it stays readable on the primaryBase
                    // fill.
                    Text(
                        text = okButtonText,
                        color = colorTheme.textOverlayWhite,
                        fontWeight = FontWeight.SemiBold,
                        style = Typography.small
                    )
                }
            }
        }
    }
}

/**
 * The theme is built from the composition's LocalContext rather than read from the SDK.
 */
@Composable
private fun SimpleNativePopupForPreviewDialogContent(
    isMobile: Boolean,
    showAlertIcon: Boolean,
    title: String,
    body: String,
    onClickOk: () -> Unit,
    okButtonText: String,
) {
    // Previews have no SDK context, so the theme is read through the preview's own context.
    SimpleNativePopupDialogContent(
        isMobile = isMobile,
        colorTheme = SolveDexColorTheme(LocalContext.current),
        showAlertIcon = showAlertIcon,
        title = title,
        body = body,
        onClickOk = onClickOk,
        okButtonText = okButtonText,
    )
}
