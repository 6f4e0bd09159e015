/*
 * Two composable modal dialogs that share one look: a 16dp rounded surface in the backgroundBase
 * color holding an icon, a message and buttons. ConfirmDialog ignores dismiss requests and offers
 * two equal-width text buttons, cancel on the left and confirm on the right. Dialog shows an
 * optional icon and a single full-width button, and routes back presses and outside taps to the
 * same onConfirm callback. Neither dialog hides itself, so the caller must stop composing it from
 * within the callbacks.
 */
package com.solvedex.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.buttons.RoundedButton
import com.melletia.solvedex.design.buttons.RoundedButtonType
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.foundation.orangeMediumShadow

/**
 * Confirm Dialog
 * This dialog is used for confirmation
 *
 * @param painter Icon's painter
 * @param message Dialog's Body
 * @param cancelText Cancel Button's text
 * @param confirmText Confirm Button's text
 * @param onConfirm A function to be invoked when confirm button is clicked
 * @param onCancel A function to be invoked when cancel button is clicked
 */
@Composable
fun ConfirmDialog(
    modifier: Modifier = Modifier,
    painter: Painter,
    message: String,
    cancelText: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // The empty dismiss handler means back presses and outside taps do nothing, even though the
    // default properties allow them, so the user can only leave through one of the two buttons.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties()
    ) {
        // The content is wrapped here, inside the dialog window, because a Dialog composes its
        // content in a separate window.
        SolveDexCompositionLocalProvider {
            Surface(
                modifier = modifier,
                color = colorResource(R.color.backgroundBase),
                shape = RoundedCornerShape(16.dp),
            ) {
                // The fixed 328dp width applies within the platform's default dialog width, which
                // these default properties keep enabled.
                Column(
                    modifier = Modifier.width(328.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An Unspecified tint keeps the painter's own colors, and the null description
                    // leaves the icon unannounced by accessibility services.
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier.padding(top = 24.dp),
                    )
                    Text(
                        text = message,
                        modifier = Modifier.padding(top = 16.dp, bottom = 24.dp)
                    )
                    // The row is fixed at 56dp, and each button fills that full height.
                    Row(
                        modifier = Modifier
                            .height(56.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // With weight 1 and fill set to true on both buttons, each one takes
                        // exactly half of the row's width, whatever the lengths of the two labels.
                        TextButton(
                            onClick = { onCancel() },
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1F, true),
                            shape = RoundedCornerShape(0.dp),
                        ) {
                            Text(
                                text = cancelText,
                                textAlign = TextAlign.Center
                            )
                        }
                        // The square shape and the equal weight mirror the cancel button, so the
                        // two halves meet without a gap.
                        TextButton(
                            onClick = { onConfirm() },
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1F, true),
                            shape = RoundedCornerShape(0.dp),
                        ) {
                            Text(
                                text = confirmText,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Message dialog with a single confirm button; dismissing it also invokes [onConfirm].
 */
@Composable
fun Dialog(
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    painter: Painter? = null
) {
    // Only the window Dialog accepts these parameter names, so this call does not recurse into the
    // enclosing function. Because a dismiss calls onConfirm, closing the dialog has the same
    // effect as pressing its button.
    Dialog(
        onDismissRequest = { onConfirm() },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        )
    ) {
        SolveDexCompositionLocalProvider {
            Surface(
                modifier = modifier,
                shape = RoundedCornerShape(16.dp),
                color = colorResource(R.color.backgroundBase)
            ) {
                // The top padding of 16dp is smaller than the 24dp on the sides and bottom.
                Column(
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 16.dp,
                        end = 24.dp,
                        bottom = 24.dp
                    ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When the painter is null, no icon is drawn and no space is reserved for it,
                    // so the message sits directly below the top padding.
                    if (painter != null) {
                        Icon(
                            painter = painter,
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }

                    // The message text is centered, so a message that wraps onto several lines
                    // stays aligned under the icon.
                    Text(
                        text = message,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        style = Typography.medium
                    )

                    // The spacer keeps a fixed 20dp gap between the message and the button.
                    Spacer(modifier = Modifier.height(20.dp))

                    // The test tag lets UI tests find the button. onConfirm is passed through
                    // directly, so pressing the button and dismissing the dialog run the same
                    // callback.
                    RoundedButton(
                        modifier = Modifier
                            .testTag("btn_close")
                            .fillMaxWidth()
                            .orangeMediumShadow(),
                        text = confirmText,
                        contentPadding = PaddingValues(vertical = 13.dp),
                        roundedButtonType = RoundedButtonType.CALLTOACTION,
                        onClick = onConfirm
                    )
                }
            }
        }
    }
}
