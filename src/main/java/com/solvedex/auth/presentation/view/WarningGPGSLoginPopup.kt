/*
 * Shows a modal warning popup: a faintly tinted full-screen surface hosts a Dialog whose card
 * stacks an alert icon, a title, a description and one full-width button. The button and any
 * dismiss request of the Dialog both call the single onClose callback, so the caller owns the
 * visibility state and must stop composing the popup inside onClose to remove it. Card width and
 * the font-scale cap switch between a mobile and a non-mobile layout. Strings come from the given
 * Resources and colours from the given ColorTheme.
 */
package com.solvedex.auth.presentation.view

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.solvedex.auth.R
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.ui.SolveDexCompositionLocalProvider
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.theme.ColorTheme
import com.melletia.solvedex.design.util.DeviceChecker

/**
 * The opt-in is required for testTagsAsResourceId below; resources and theme can be replaced by
 * callers or tests, otherwise they come from the current context and SolveDexSDK.colorTheme.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WarningGPGSLoginPopup(
    onClose: () -> Unit,
    resources: Resources = LocalContext.current.resources,
    theme: ColorTheme = SolveDexSDK.colorTheme
) {
    // Read once per composition; it picks a 304 dp card and a 1.3 font-scale cap on mobile, or a
    // 440 dp card and a 1.4 cap otherwise.
    val isMobile = DeviceChecker.isMobile()
    // Black at 10% alpha lightly dims the content behind the popup.
    val backgroundColor = Color.Black.copy(alpha = 0.1f)

    // The Dialog opens its own window, so this surface sits in the caller's layout beneath it
    // rather than inside the dialog.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = backgroundColor
    ) {
        // usePlatformDefaultWidth = false lets the card's own fixed width apply instead of the
        // platform dialog width.
        Dialog(
            onDismissRequest = { onClose() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {

            // The cap handed to the provider is 1.3 on mobile and 1.4 otherwise.
            SolveDexCompositionLocalProvider(
                maxFontScale = if (isMobile) 1.3f else 1.4f
            ) {
                // testTagsAsResourceId exposes Compose test tags as resource ids to UI automation
                // tools; the Surface clips its content to the 8 dp rounded shape, which also
                // rounds the button's background at the bottom corners.
                Surface(
                    modifier = Modifier
                        .width(if (isMobile) 304.dp else 440.dp)
                        .semantics { testTagsAsResourceId = true },
                    shape = RoundedCornerShape(8.dp),
                    color = theme.backgroundBase,
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(24.dp))

                        // A null contentDescription leaves the icon out of accessibility output,
                        // since the title below carries the message.
                        Icon(
                            painter = painterResource(id = com.melletia.solvedex.design.R.drawable.alert_outline),
                            contentDescription = null,
                            modifier = Modifier.size(23.33.dp),
                            tint = theme.textHighlight
                        )

                        // Padding spaces the title 8.33 dp below the icon and 12 dp above the
                        // description.
                        Text(
                            modifier = Modifier.padding(top = 8.33.dp, bottom = 12.dp),
                            text = resources.getString(R.string.auth_account_link_recommend_title),
                            color = theme.textHighlight,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                            style = Typography.medium
                        )
                        Text(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            text = resources.getString(R.string.auth_account_link_recommend_desc),
                            color = theme.textSecondary,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            style = Typography.small
                        )

                        // heightIn keeps the button row at least 40 dp tall and lets it grow with
                        // scaled text up to 100 dp.
                        Spacer(modifier = Modifier.height(24.dp))
                        // 버튼
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(40.dp, 100.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // onClick reuses onClose, so pressing the button and dismissing the
                            // dialog have the same effect; the background is drawn over the full
                            // row width.
                            TextButton(
                                onClick = onClose,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn()
                                    .background(theme.primaryBase),
                            ) {
                                // White overlay text is drawn on the primaryBase button colour.
                                Text(
                                    text = resources.getString(R.string.devplaysdk_guestlogin_alert_linkbtn),
                                    color = theme.textOverlayWhite,
                                    fontWeight = FontWeight.SemiBold,
                                    style = Typography.small
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Closing does nothing here, since the preview passes an empty lambda for onClose.
 */
@Preview(showBackground = true)
@Composable
fun PreviewWarningGPGSLoginPopup() {
    // With only onClose supplied, the preview reads its resources from LocalContext and its theme
    // from SolveDexSDK.colorTheme.
    WarningGPGSLoginPopup(onClose = {})
}
