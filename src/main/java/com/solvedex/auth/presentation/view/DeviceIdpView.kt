/*
 * Renders a sign-in chooser that lists accounts already used on this device and offers a
 * new-account login. DeviceIdpView picks a portrait or landscape arrangement, and both place the
 * logo and description text around the shared DeviceBaseAccountList. The three click callbacks are
 * handed down unchanged, so account taps, delete taps and the new-account tap all surface at the
 * caller of DeviceIdpView. Strings come from the passed Resources, while colors and typography
 * come from the design module.
 */
package com.solvedex.auth.presentation.view

import android.content.res.Resources
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.solvedex.auth.R
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.auth.presentation.data.DeviceIdpLoginUiData
import com.solvedex.auth.presentation.data.LastLoginDateType
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.R as DesignR

/**
 * Portrait and landscape differ only in how the branding sits beside the list, so the caller
 * decides orientation through isPortrait. Resources defaults to the current context's resources,
 * and every callback defaults to a no-op, so the previews below can call it with data alone.
 */
@Composable
fun DeviceIdpView(
    isPortrait: Boolean,
    deviceBaseAccounts: List<DeviceIdpLoginUiData>,
    resources: Resources = LocalContext.current.resources,
    newAccountLoginClicked: () -> Unit = {},
    deviceIdpLoginClicked: (idp: LoginPlatform, deviceLoginId: Long, email: String, canAutoLogin: Boolean) -> Unit = { _, _, _, _ -> },
    deleteButtonClicked: (Long) -> Unit = {},
) {
    // A boolean drives this branch, so exactly one of the two layouts is composed on each
    // recomposition.
    when {
        isPortrait -> {
            PortraitDeviceIdp(
                deviceBaseAccounts = deviceBaseAccounts,
                resources = resources,
                newAccountLoginClicked = newAccountLoginClicked,
                deviceIdpLoginClicked = deviceIdpLoginClicked,
                deleteButtonClicked = deleteButtonClicked
            )
        }
        else -> {
            LandscapeDeviceIdp(
                deviceBaseAccounts = deviceBaseAccounts,
                resources = resources,
                newAccountLoginClicked = newAccountLoginClicked,
                deviceIdpLoginClicked = deviceIdpLoginClicked,
                deleteButtonClicked = deleteButtonClicked
            )
        }
    }
}

/**
 * Stacks the logo, the description and the account list in a single centered column that fills the
 * available height.
 */
@Composable
fun PortraitDeviceIdp(
    deviceBaseAccounts: List<DeviceIdpLoginUiData>,
    resources: Resources,
    newAccountLoginClicked: () -> Unit,
    deviceIdpLoginClicked: (idp: LoginPlatform, deviceLoginId: Long, email: String, canAutoLogin: Boolean) -> Unit,
    deleteButtonClicked: (Long) -> Unit,

    ) {
    Column(
        modifier = Modifier.fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The column is measured top-down, so this spacer takes 26 percent of the height still
        // free when it is measured. In an 800dp-tall column that is 208dp, which pushes the logo
        // about a quarter of the way down.
        Spacer(modifier = Modifier.fillMaxHeight(0.26f))

        Image(
            painter = painterResource(id = R.drawable.logo_solvedex_white),
            contentDescription = null,
            modifier = Modifier
                .width(160.dp),
        )

        // The two description strings are joined with a space here so they flow as one centered
        // paragraph. The landscape layout joins them with a newline and uses a different text
        // color.
        Text(
            text = resources.getString(R.string.solvedex_auth_existingaccount_desc1) + " " + resources.getString(
                R.string.solvedex_auth_existingaccount_desc2
            ),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            color = colorResource(id = DesignR.color.textDisabled),
            style = Typography.small,
            modifier = Modifier
                .padding(top = 16.dp, bottom = 42.dp)
        )

        DeviceBaseAccountList(
            deviceBaseAccounts = deviceBaseAccounts,
            resources = resources,
            newAccountLoginClicked = newAccountLoginClicked,
            deviceIdpLoginClicked = deviceIdpLoginClicked,
            deleteButtonClicked = deleteButtonClicked
        )
    }
}

/**
 * Places the branding column to the left of the account list in one row, with no height-filling
 * spacer.
 */
@Composable
fun LandscapeDeviceIdp(
    deviceBaseAccounts: List<DeviceIdpLoginUiData>,
    resources: Resources,
    newAccountLoginClicked: () -> Unit,
    deviceIdpLoginClicked: (idp: LoginPlatform, deviceLoginId: Long, email: String, canAutoLogin: Boolean) -> Unit,
    deleteButtonClicked: (Long) -> Unit,

    ) {
    // The fixed 112dp gap, plus the 280dp list and a branding column at least as wide as the 160dp
    // logo, makes the row at least 552dp wide.
    Row(
        horizontalArrangement = Arrangement.spacedBy(112.dp),
    ) {
        Column(horizontalAlignment = Alignment.Start) {
            Image(
                painter = painterResource(id = R.drawable.logo_solvedex_white),
                contentDescription = null,
                modifier = Modifier
                    .width(160.dp)
                    .padding(top = 6.dp),
            )
            // This spacer has no size of its own, so its 16dp top padding alone sets the gap
            // between the logo and the text.
            Spacer(modifier = Modifier.padding(top = 16.dp))
            // The newline places each description string on its own left-aligned line.
            Text(
                text = resources.getString(R.string.solvedex_auth_existingaccount_desc1) + "\n" + resources.getString(
                    R.string.solvedex_auth_existingaccount_desc2
                ),
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Left,
                color = colorResource(id = DesignR.color.textPlaceholder),
                style = Typography.small,
            )
        }

        DeviceBaseAccountList(
            deviceBaseAccounts = deviceBaseAccounts,
            resources = resources,
            newAccountLoginClicked = newAccountLoginClicked,
            deviceIdpLoginClicked = deviceIdpLoginClicked,
            deleteButtonClicked = deleteButtonClicked
        )
    }
}


/**
 * Draws one tappable row per account inside a fixed 280dp column, then a final new-account row. A
 * divider sits above every account and one more above the new-account row, so n accounts give n+1
 * dividers. An empty list still shows one divider and the new-account row.
 */
@Composable
fun DeviceBaseAccountList(
    deviceBaseAccounts: List<DeviceIdpLoginUiData>,
    resources: Resources,
    newAccountLoginClicked: () -> Unit,
    deviceIdpLoginClicked: (idp: LoginPlatform, deviceLoginId: Long, email: String, canAutoLogin: Boolean) -> Unit,
    deleteButtonClicked: (Long) -> Unit = {},
) {
    Column(
        modifier = Modifier.width(280.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The plain loop composes every account at once and gives each item no key, so Compose
        // ties its state to list position.
        for (deviceBaseAccount in deviceBaseAccounts) {
            Column(horizontalAlignment = Alignment.Start) {
                // The base background color at 40 percent alpha gives a faint separator line.
                Divider(
                    color = colorResource(id = DesignR.color.backgroundBase).copy(alpha = 0.4f),
                    thickness = 1.dp
                )
                // The row's width adds up to the list width: 4dp start padding, 238dp account
                // column, 14dp spacing, 20dp delete button and 4dp end padding make 280dp.
                Row(
                    modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Only this column is clickable, so a tap on the delete button never also
                    // starts a login.
                    Column(
                        modifier = Modifier
                            .width(238.dp)
                            .clickable {
                                // The callback receives the platform, the device login id, the
                                // email and the auto-login flag. With these the caller can decide
                                // between logging in automatically and asking for credentials
                                // again.
                                deviceIdpLoginClicked(
                                    deviceBaseAccount.idp,
                                    deviceBaseAccount.id,
                                    deviceBaseAccount.email,
                                    deviceBaseAccount.canAutoLogin
                                )
                            },
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Widths here fill the 238dp column: the icon takes 16dp plus 4dp end
                        // padding, the email at most 200dp, and the arrow 2dp padding plus 16dp,
                        // for 238dp in total.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each known platform maps to its own icon drawable. Any other value
                            // gives null, so the row shows no platform icon.
                            val idpResId = when (deviceBaseAccount.idp) {
                                LoginPlatform.GooglePlay -> R.drawable.icon_googleplay_color
                                LoginPlatform.Google -> R.drawable.icon_google_color
                                LoginPlatform.Facebook -> R.drawable.icon_facebook_color
                                LoginPlatform.Apple -> R.drawable.icon_apple_white
                                LoginPlatform.SolveDex -> R.drawable.icon_email_outlined
                                else -> null
                            }

                            // When the platform has no mapped icon, the email starts flush with
                            // the row.
                            if (idpResId != null) {
                                Image(
                                    painter = painterResource(id = idpResId),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(top = 3.dp, end = 4.dp)
                                        .size(16.dp, 16.dp)
                                )
                            }

                            // The 200dp cap keeps a long email, like the second preview address,
                            // from pushing the arrow out of the 238dp column. The text wraps
                            // instead.
                            Text(
                                text = deviceBaseAccount.email,
                                fontWeight = FontWeight.SemiBold,
                                color = colorResource(id = DesignR.color.textOverlayWhite),
                                style = Typography.small,
                                modifier = Modifier.widthIn(min = 0.dp, max = 200.dp),
                            )

                            Icon(
                                painter = painterResource(id = DesignR.drawable.arrow_right),
                                contentDescription = null,
                                tint = colorResource(id = DesignR.color.backgroundBase),
                                modifier = Modifier
                                    .padding(start = 2.dp, top = 3.dp)
                                    .size(16.dp, 16.dp)
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This when is an expression, so every LastLoginDateType case must be
                            // covered, and adding a subtype fails to compile until a branch is
                            // added here. Today is matched by equality. DaysAgo and MonthsAgo
                            // format their amount into a string, so MonthsAgo(3) passes 3 to
                            // access_date_nmonth.
                            Text(
                                text = when (val date = deviceBaseAccount.lastLoginDate) {
                                    LastLoginDateType.Today -> resources.getString(R.string.access_date_today)
                                    is LastLoginDateType.DaysAgo -> resources.getString(
                                        R.string.access_date_nday,
                                        date.amount
                                    )

                                    is LastLoginDateType.MonthsAgo -> resources.getString(
                                        R.string.access_date_nmonth,
                                        date.amount
                                    )

                                    is LastLoginDateType.YearsAgo -> date.date
                                },
                                fontWeight = FontWeight.SemiBold,
                                color = colorResource(id = DesignR.color.textPlaceholder),
                                style = Typography.xxSmall,
                            )
                            // Accounts that cannot log in automatically get an extra label next to
                            // the date.
                            if (deviceBaseAccount.canAutoLogin.not()) {
                                Text(
                                    text = resources.getString(R.string.solvedex_auth_existingaccount_loggedout),
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(id = DesignR.color.textPlaceholder),
                                    style = Typography.xxSmall,
                                )
                            }
                        }
                    }
                    // Delete passes only the account id. Removing the account from the list is
                    // left to the caller, which then supplies a new list.
                    IconButton(
                        modifier = Modifier
                            .size(20.dp, 20.dp),
                        onClick = {
                            deleteButtonClicked(deviceBaseAccount.id)
                        }) {
                        Icon(
                            painter = painterResource(id = DesignR.drawable.delete),
                            contentDescription = resources.getString(R.string.solvedex_auth_existingaccount_delete, deviceBaseAccount.email),
                            tint = colorResource(id = DesignR.color.backgroundBase)
                        )
                    }
                }
            }
        }

        // This divider closes the account list and separates it from the new-account row.
        Divider(
            color = colorResource(id = DesignR.color.backgroundBase).copy(alpha = 0.4f),
            thickness = 1.dp
        )
        // Clickable comes before padding in the chain, so the tap area includes the 4dp and 16dp
        // padding. The text's 254dp, the 2dp spacing, the 16dp icon and 8dp of horizontal padding
        // total the 280dp width.
        Row(
            modifier = Modifier
                .width(280.dp)
                .clickable { newAccountLoginClicked() }
                .padding(horizontal = 4.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = resources.getString(R.string.solvedex_button_newaccount_login),
                modifier = Modifier.width(254.dp),
                fontWeight = FontWeight.SemiBold,
                color = colorResource(id = DesignR.color.textOverlayWhite),
                style = Typography.small
            )

            Icon(
                painter = painterResource(id = DesignR.drawable.arrow_right),
                contentDescription = null,
                tint = colorResource(id = DesignR.color.backgroundBase),
                modifier = Modifier.size(16.dp, 16.dp)
            )
        }
    }
}

/**
 * Builds the portrait layout with two sample accounts. The first is a Google account used today
 * that can log in automatically. The second is a Facebook account from three months ago that
 * cannot, and its long email exercises wrapping and the logged-out label.
 */
@Composable
fun PreviewDeviceLoginView_Portrait() {
    DeviceIdpView(
        isPortrait = true,
        deviceBaseAccounts = listOf(
            DeviceIdpLoginUiData(
                id = 1,
                idp = LoginPlatform.Google,
                email = "sample.user@mail.example",
                lastLoginDate = LastLoginDateType.Today,
                canAutoLogin = true
            ),
            DeviceIdpLoginUiData(
                id = 2,
                idp = LoginPlatform.Facebook,
                email = "sampleuser0001sampleuser0001@mail.example",
                lastLoginDate = LastLoginDateType.MonthsAgo(3),
                canAutoLogin = false
            )
        )
    )
}

/**
 * Uses the same two sample accounts as the portrait version, so the two layouts can be compared
 * directly.
 */
@Composable
fun PreviewDeviceLoginView_Landscape() {
    DeviceIdpView(
        isPortrait = false,
        deviceBaseAccounts = listOf(
            DeviceIdpLoginUiData(
                id = 1,
                idp = LoginPlatform.Google,
                email = "sample.user@mail.example",
                lastLoginDate = LastLoginDateType.Today,
                canAutoLogin = true
            ),
            DeviceIdpLoginUiData(
                id = 2,
                idp = LoginPlatform.Facebook,
                email = "sampleuser0001sampleuser0001@mail.example",
                lastLoginDate = LastLoginDateType.MonthsAgo(3),
                canAutoLogin = false
            )
        )
    )
}
