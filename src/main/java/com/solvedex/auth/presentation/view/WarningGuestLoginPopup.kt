/*
 * Shows a modal warning about guest login, with two side-by-side buttons: the first calls
 * onAuthByGuest, while the second and any dialog dismissal both call onCancel. The isMobile flag
 * picks the dialog width, the button widths and the value passed to
 * SolveDexCompositionLocalProvider. Colors come from the colorTheme parameter and all text from
 * the resources parameter, so callers or tests can inject both.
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
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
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

/**
 * Holds no state of its own, so the dialog shows for as long as this is in composition; hiding it
 * after either callback runs is up to the caller. Defaults are read at the call site from
 * LocalContext and SolveDexSDK whenever the caller omits them.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun WarningGuestLoginPopup(
    onCancel: () -> Unit,
    onAuthByGuest: () -> Unit,
    isMobile: Boolean = true,
    resources: Resources = LocalContext.current.resources,
    colorTheme: ColorTheme = SolveDexSDK.colorTheme
) {
    // Tints the space the caller lays this out in with 10% black; the Dialog below opens in its
    // own window, so this tint sits behind the dialog.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black.copy(alpha = 0.1f),
    ) {
        // With the default DialogProperties, a back press or a tap outside both reach
        // onDismissRequest, so dismissing behaves like the second button. Turning off
        // usePlatformDefaultWidth lets the fixed 304 or 440 dp width apply instead of the
        // platform's default dialog width.
        Dialog(
            onDismissRequest = { onCancel() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Everything inside is composed under this provider, with 1.3f on mobile and 1.4f
            // otherwise.
            SolveDexCompositionLocalProvider(
                if (isMobile) 1.3f else 1.4f
            ) {
                // The Surface clips its content to the 8 dp rounded shape, so the colored button
                // backgrounds along the bottom edge follow the rounded corners.
                Surface(
                    modifier = Modifier
                        .width(
                            if (isMobile ) 304.dp else 440.dp
                        )
                        .semantics {
                            // Exposes the testTag on the guest button as a resource id, so UI
                            // Automator-style tests can find it by id.
                            this.testTagsAsResourceId = true
                        },
                    shape = RoundedCornerShape(8.dp),
                    color = colorTheme.backgroundBase,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // This 24 dp and the one after the body text give equal space above the
                        // icon and below the content.
                        Spacer(modifier = Modifier.height(24.dp))

                        // A null contentDescription marks the icon as decorative; screen readers
                        // skip it and read the title text instead.
                        Icon(
                            painter = painterResource(
                                id = com.melletia.solvedex.design.R.drawable.alert_outline
                            ),
                            contentDescription = null,
                            modifier = Modifier.size(23.33f.dp),
                            tint = colorTheme.textHighlight
                        )

                        // Strings come from the resources parameter rather than stringResource, so
                        // an injected Resources controls every label in the dialog.
                        Text(
                            modifier = Modifier.padding(
                                top = 8.33f.dp,
                                bottom = 12.dp
                            ),
                            text = resources.getString(R.string.devplaysdk_guestlogin_alert_title),
                            color = colorTheme.textHighlight,
                            fontWeight = FontWeight.SemiBold,
                            style = Typography.medium,
                            textAlign = TextAlign.Center,
                        )

                        // The 16 dp side padding keeps the centered body text off the dialog
                        // edges, since the Column itself has no horizontal padding.
                        Text(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            text = resources.getString(R.string.devplaysdk_guestlogin_alert_content_simple),
                            color = colorTheme.textSecondary,
                            fontWeight = FontWeight.Normal,
                            style = Typography.small,
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // The Row keeps its height between 40 and 100 dp, and Arrangement.Start
                        // with no spacing places the two buttons flush against each other.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(
                                    min = 40.dp,
                                    max = 100.dp
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The two buttons are each half the dialog width (152 × 2 = 304 on
                            // mobile, 220 × 2 = 440 otherwise), so together they fill the Row edge
                            // to edge with no gap. If either width changes, the Surface width above
                            // must change to match.
                            TextButton(
                                modifier = Modifier
                                    .testTag("btn_guest_ok")
                                    .width(
                                        if (isMobile) 152.dp else 220.dp
                                    )
                                    .heightIn()
                                    .background(colorTheme.backgroundFormDisabled),
                                onClick = onAuthByGuest
                            ) {
                                // Paired with the disabled-form background, the tertiary text
                                // color makes the guest option look muted next to the
                                // primary-colored second button.
                                Text(
                                    text = resources.getString(R.string.devplaysdk_guestlogin_alert_guestbtn),
                                    color = colorTheme.textTertiary,
                                    fontWeight = FontWeight.Normal,
                                    style = Typography.small
                                )
                            }

                            TextButton(
                                modifier = Modifier
                                    .width(
                                        if (isMobile) 152.dp else 220.dp
                                    )
                                    .heightIn()
                                    .background(colorTheme.primaryBase),
                                onClick = onCancel
                            ) {
                                // This button shares onCancel with dialog dismissal, so choosing
                                // it and backing out of the dialog cannot be told apart by the
                                // caller.
                                Text(
                                    text = resources.getString(R.string.devplaysdk_guestlogin_alert_linkbtn),
                                    color = colorTheme.textOverlayWhite,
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
 * Both callbacks are empty, so tapping either button in the preview does nothing.
 */
@Preview
@Composable
fun PreviewWarningGuestLoginPopup() {
    // The preview relies on the defaults, so it always renders the mobile layout with
    // SolveDexSDK.colorTheme.
    WarningGuestLoginPopup(
        onCancel = { },
        onAuthByGuest = { },
    )
}
