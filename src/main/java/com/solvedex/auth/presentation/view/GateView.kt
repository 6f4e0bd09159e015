/*
 * Draws a login gate screen: a logo, an optional "existing account" link row and a column of login
 * buttons, one for each entry in the given platform array. GateView picks the portrait or
 * landscape layout from isPortrait and passes both the same data. Both layouts hand the array to
 * LoginButtonsColumn, which maps each LoginPlatform to a styled button and reports taps through
 * onPlatformClick with that platform. The rounded buttons share BaseRoundedButton for size, shape,
 * border and icon placement, while guest login is plain clickable text. Labels are read from the
 * supplied Resources.
 */
package com.solvedex.auth.presentation.view

import android.content.res.Resources
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.solvedex.auth.R
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.melletia.theme.ThemeManager
import com.solvedex.melletia.theme.ThemeType
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.R as DesignR

/**
 * Entry point for the gate. onClick fires only from the existing-account row, and onPlatformClick
 * receives the platform that was tapped. Both callbacks default to no-ops so the previews can
 * leave them out. resources defaults to the current context's resources, which can only be read
 * during composition.
 */
@Composable
fun GateView(
    isPortrait: Boolean,
    allowedLoginPlatform: Array<LoginPlatform>,
    showExistingAccountLogin: Boolean,
    resources: Resources = LocalContext.current.resources,
    onClick: () -> Unit = { },
    onPlatformClick: (LoginPlatform) -> Unit = { },
) {
    // Both branches get identical arguments, so only the arrangement of the logo, link and buttons
    // differs between orientations.
    if (isPortrait)
        PortraitGate(
            allowedLoginPlatform,
            resources,
            showExistingAccountLogin,
            onClick = onClick,
            onPlatformClick = onPlatformClick
        )
    else
        LandscapeGate(
            allowedLoginPlatform,
            resources,
            showExistingAccountLogin,
            onClick = onClick,
            onPlatformClick = onPlatformClick
        )
}

/**
 * Places the logo and the optional link in a left column and the buttons in a right column, 112dp
 * apart and aligned to the top. When the link is hidden, the left column holds only the logo and
 * no spacer is added, unlike the portrait layout.
 */
@Composable
private fun LandscapeGate(
    platforms: Array<LoginPlatform>,
    resources: Resources,
    showExistingAccountLogin: Boolean,
    onClick: () -> Unit,
    onPlatformClick: (LoginPlatform) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(112.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column {
            // Only the landscape logo gets a 6dp top padding; the portrait logo has none.
            Image(
                painter = painterResource(id = R.drawable.logo_solvedex_white),
                contentDescription = null,
                modifier = Modifier
                    .width(160.dp)
                    .padding(top = 6.dp),
            )
            if (showExistingAccountLogin) {
                // Padding comes before clickable in the modifier chain, so the 16dp and 41dp
                // margins sit outside the tappable area and only the arrow and label respond to
                // taps.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 41.dp)
                        .clickable { onClick() }
                ) {
                    // The icon has no content description because the text beside it carries the
                    // label. It is tinted with the design system's backgroundBase color.
                    Icon(
                        painter = painterResource(
                            id = DesignR.drawable.arrow_left
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = colorResource(id = DesignR.color.backgroundBase)
                    )
                    Text(
                        text = resources.getString(R.string.solvedex_button_existingaccount_login),
                        color = colorResource(id = DesignR.color.textOverlayWhite),
                        fontWeight = FontWeight.Bold,
                        style = Typography.small,
                    )
                }
            }
        }
        LoginButtonsColumn(platforms, resources, onPlatformClick)
    }
}

/**
 * Stacks the logo, the link row or a spacer, and the buttons in one horizontally centered column.
 */
@Composable
private fun PortraitGate(
    platforms: Array<LoginPlatform>,
    resources: Resources,
    showExistingAccountLogin: Boolean,
    onClick: () -> Unit,
    onPlatformClick: (LoginPlatform) -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_solvedex_white),
            contentDescription = null,
            modifier = Modifier.width(160.dp),
        )
        if (showExistingAccountLogin) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 41.dp)
                    .clickable { onClick() }

            ) {
                Icon(
                    painter = painterResource(
                        id = DesignR.drawable.arrow_left
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = colorResource(id = DesignR.color.backgroundBase)
                )
                Text(
                    text = resources.getString(R.string.solvedex_button_existingaccount_login),
                    color = colorResource(id = DesignR.color.textOverlayWhite),
                    fontWeight = FontWeight.Bold,
                    style = Typography.small,
                )
            }
        } else {
            // A Spacer with only padding measures 80dp tall. Without it, the buttons would sit
            // directly under the logo whenever the link row is hidden.
            Spacer(Modifier.padding(top = 80.dp))
        }
        LoginButtonsColumn(platforms, resources, onPlatformClick)
    }
}

@Composable
private fun LoginButtonsColumn(
    platforms: Array<LoginPlatform>,
    resources: Resources,
    onPlatformClick: (LoginPlatform) -> Unit,
) {
    // The threshold counts array entries, not rendered buttons, so duplicates and platforms that
    // hit the else branch still count. For example, six entries tighten the gap to 10dp and the
    // guest text's top padding to 14dp, while five entries keep 16dp and 22dp.
    val manyPlatforms = platforms.size >= 6
    Column(
        verticalArrangement = Arrangement.spacedBy(if (manyPlatforms) 10.dp else 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Buttons appear in array order, and a platform listed twice renders twice.
        // Arrangement.spacedBy only puts gaps between emitted children, so entries that draw
        // nothing add no space.
        for (platform in platforms)
            // Six platforms have a button here; any other LoginPlatform value falls to the empty
            // else branch and draws nothing. Each lambda passes its own constant platform rather
            // than the loop variable.
            when (platform) {
                LoginPlatform.Google ->
                    GoogleLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_google),
                        onClick = { onPlatformClick(LoginPlatform.Google) }
                    )
                LoginPlatform.GooglePlay ->
                    GooglePlayLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_googleplaygame),
                        onClick = { onPlatformClick(LoginPlatform.GooglePlay) }
                    )
                LoginPlatform.Apple ->
                    AppleLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_apple),
                        onClick = { onPlatformClick(LoginPlatform.Apple) }
                    )
                LoginPlatform.Facebook ->
                    FacebookLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_facebook),
                        onClick = { onPlatformClick(LoginPlatform.Facebook) }
                    )
                LoginPlatform.SolveDex ->
                    EmailLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_email),
                        onClick = { onPlatformClick(LoginPlatform.SolveDex) }
                    )
                LoginPlatform.Guest ->
                    GuestLoginButton(
                        text = resources.getString(R.string.devplaysdk_socialauth_guest),
                        manyPlatforms = manyPlatforms,
                        onClick = { onPlatformClick(LoginPlatform.Guest) }
                    )
                else -> {}
            }
    }
}

/**
 * Every rounded login button is a fixed 280x40dp, with its corner radius taken from the design
 * system's radiusExtraLarge dimension. By default it has a 1dp black border at 20% alpha, which
 * callers can replace through stroke.
 */
@Composable
private fun BaseRoundedButton(
    icon: Painter,
    text: String,
    backgroundColor: Color,
    textColor: Color,
    stroke: BorderStroke = BorderStroke(1.dp, Color.Black.copy(alpha = 0.2f)),
    onClick: () -> Unit = {}
) {
    // The vertical padding leaves 40 - 2*9 = 22dp of height for content, which fits the 16dp icon.
    // The horizontal padding leaves 280 - 2*12 = 256dp of width.
    Button(
        onClick = onClick,
        modifier = Modifier.size(280.dp, 40.dp),
        shape = RoundedCornerShape(dimensionResource(DesignR.dimen.radiusExtraLarge)),
        border = stroke,
        colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 9.dp)
    ) {
        // The Box overlays a full-width Row that pins the icon to the start edge with the text
        // centered in the same space. This keeps the label centered on the button whatever the
        // icon's width.
        Box(
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
            Text(
                text = text,
                color = textColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = Typography.small
            )
        }
    }
}

@Composable
private fun GoogleLoginButton(
    text: String,
    onClick: () -> Unit,
) {
    // This is the only rounded button with a color from the design system's textEmphasis for its
    // text. The others use textOverlayWhite.
    BaseRoundedButton(
        icon = painterResource(id = R.drawable.icon_google_color),
        text = text,
        backgroundColor = colorResource(R.color.button_google_login),
        textColor = colorResource(id = DesignR.color.textEmphasis),
        onClick = onClick
    )
}

@Composable
private fun GooglePlayLoginButton(
    text: String,
    onClick: () -> Unit,
) {
    // The background is chosen from ThemeManager.type each time this composes. Only ThemeType.CWC
    // gets its own color; every other theme uses the default Google Play color.
    val buttonColor = when(ThemeManager.type) {
        ThemeType.CWC -> colorResource(R.color.button_google_play_login_cwc)
        else -> colorResource(R.color.button_google_play_login)
    }

    BaseRoundedButton(
        icon = painterResource(id = R.drawable.icon_googleplay_filled),
        text = text,
        backgroundColor = buttonColor,
        textColor = colorResource(id = DesignR.color.textOverlayWhite),
        onClick = onClick
    )
}

@Composable
private fun AppleLoginButton(
    text: String,
    onClick: () -> Unit,
) {
    // This is the only button that overrides the default border, using a 1dp white stroke at 30%
    // alpha. Wrapping onClick in a lambda calls the same function as passing it directly.
    BaseRoundedButton(
        icon = painterResource(id = R.drawable.icon_apple_white),
        text = text,
        backgroundColor = colorResource(R.color.button_apple_login),
        textColor = colorResource(id = DesignR.color.textOverlayWhite),
        stroke = BorderStroke(1.dp, Color.White.copy(alpha = 0.3f)),
        onClick = { onClick() },
    )
}

@Composable
private fun FacebookLoginButton(
    text: String,
    onClick: () -> Unit,
) {
    BaseRoundedButton(
        icon = painterResource(id = R.drawable.icon_facebook_white),
        text = text,
        backgroundColor = colorResource(R.color.button_facebook_login),
        textColor = colorResource(id = DesignR.color.textOverlayWhite),
        onClick = onClick,
    )
}

@Composable
private fun EmailLoginButton(
    text: String,
    onClick: () -> Unit,
) {
    // As with Google Play, CWC themes get a separate email button color and all other themes share
    // the default.
    val buttonColor = when(ThemeManager.type) {
        ThemeType.CWC -> colorResource(R.color.button_email_login_cwc)
        else -> colorResource(R.color.button_email_login)
    }

    BaseRoundedButton(
        icon = painterResource(id = R.drawable.icon_email_filled),
        text = text,
        backgroundColor = buttonColor,
        textColor = colorResource(id = DesignR.color.textOverlayWhite),
        onClick = onClick,
    )
}

@Composable
private fun GuestLoginButton(text: String, manyPlatforms: Boolean, onClick: () -> Unit) {
    // Guest login is plain text rather than a rounded button. The testTag "signin_guest" lets UI
    // tests locate it. Because clickable precedes padding, the top padding is part of the tap
    // target, and the padding shrinks from 22dp to 14dp when many platforms are shown.
    Text(
        text = text,
        modifier = Modifier
            .testTag("signin_guest")
            .clickable(onClick = onClick)
            .padding(top = if (manyPlatforms) 14.dp else 22.dp),
        style = Typography.xxSmall,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        color = colorResource(id = DesignR.color.textOverlayWhite)
    )
}

/**
 * Renders the landscape layout with the link visible and every LoginPlatform value, so each mapped
 * button type appears once. The Box centers it on a full-size canvas.
 */
@Preview
@Composable
private fun GateviewPreview_Landscape() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        GateView(
            false,
            LoginPlatform.values(),
            true
        )
    }
}

@Preview
@Composable
private fun GateviewPreview_Portrait() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The named first argument is followed by positional ones, which Kotlin accepts because
        // each stays in its declared position.
        GateView(
            isPortrait = true,
            LoginPlatform.values(),
            true
        )
    }
}
