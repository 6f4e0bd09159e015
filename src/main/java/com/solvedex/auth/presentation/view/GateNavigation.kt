/*
 * Shows a two-route Compose navigation graph for the login gate, driven by GateViewModel state.
 * The view model receives the NavController, and its layoutState and havePreviousAccounts flows
 * are collected so that changes recompose the graph. The starting route is chosen by
 * havePreviousAccounts. The Gate route overlays popups selected by layoutState, and the DeviceIdp
 * route can navigate to Gate. Each screen uses localeUpdatedResource, or the context's resources
 * when that is null.
 */
package com.solvedex.auth.presentation.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.solvedex.auth.presentation.data.GateLayoutState
import com.solvedex.auth.presentation.viewmodel.GateViewModel
import com.solvedex.core.ui.SolveDexCompositionLocalProvider
import com.melletia.solvedex.design.util.DeviceChecker

@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun GateNavigation(viewModel: GateViewModel) {
    // Tablets never get the portrait layout: a tablet held upright still yields false.
    val isPortrait = DeviceChecker.isPortrait() && !DeviceChecker.isTablet()
    val navController = rememberNavController()
    // This runs on every recomposition, but rememberNavController returns the same controller each
    // time, so the view model keeps receiving one instance.
    viewModel.updateNavController(navController)
    val layoutState = viewModel.layoutState.collectAsState().value
    val havePreviousAccounts = viewModel.havePreviousAccounts.collectAsState().value
    // NavHost uses the start destination it is first given. For example, with true the graph opens
    // on the DeviceIdp route instead of Gate.
    val startDestination = when (havePreviousAccounts) {
        true -> GateScreen.DeviceIdp.route
        false -> GateScreen.Gate.route
    }
    // The factor handed to the provider is 1.4 on tablets and 1.3 on all other devices.
    val composeDensity = if (DeviceChecker.isTablet()) 1.4f else 1.3f

    SolveDexCompositionLocalProvider(composeDensity) {
        // The box draws a black backdrop at 0.65 alpha and exposes test tags as resource ids,
        // which needs the ExperimentalComposeUiApi opt-in above.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.65f))
                .semantics { testTagsAsResourceId = true },
            contentAlignment = Alignment.Center
        ) {
            NavHost(
                navController = navController,
                startDestination = startDestination
            ) {
                composable(GateScreen.Gate.route) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // This screen's existing-account option follows the same
                        // havePreviousAccounts flag that picks the start route.
                        GateView(
                            isPortrait = isPortrait,
                            allowedLoginPlatform = viewModel.getAllowedLoginPlatforms(),
                            showExistingAccountLogin = havePreviousAccounts,
                            resources = viewModel.localeUpdatedResource
                                ?: LocalContext.current.resources,
                            onClick = viewModel::deviceIdpViewRequested,
                            onPlatformClick = viewModel::loginButtonClicked
                        )
                        // The popup is drawn after GateView in the same Box, so it sits on top.
                        // Both checks compare one layoutState value, so at most one popup shows.
                        if (layoutState == GateLayoutState.WarningGuest) {
                            val isMobile = DeviceChecker.isMobile()
                            WarningGuestLoginPopup(
                                onCancel = viewModel::warningGuestLoginPopupClosed,
                                onAuthByGuest = viewModel::confirmGuestLogin,
                                isMobile = isMobile,
                                resources = viewModel.localeUpdatedResource
                                    ?: LocalContext.current.resources
                            )
                        }
                        if (layoutState == GateLayoutState.RequireLinkAccountExceptGPGS) {
                            WarningGPGSLoginPopup(
                                onClose = viewModel::warningGPGSLoginPopupClosed,
                                resources = viewModel.localeUpdatedResource
                                    ?: LocalContext.current.resources
                            )
                        }
                    }
                }
                composable(GateScreen.DeviceIdp.route) {
                    // When the view model holds null, orEmpty passes an empty list, so
                    // DeviceIdpView always gets a non-null list.
                    val deviceIdpList = viewModel.deviceIdpData.collectAsState().value.orEmpty()
                    // The navigate call to Gate runs before the view model is notified, so the
                    // route change comes first.
                    DeviceIdpView(
                        isPortrait = isPortrait,
                        deviceBaseAccounts = deviceIdpList,
                        resources = viewModel.localeUpdatedResource
                            ?: LocalContext.current.resources,
                        newAccountLoginClicked = {
                            navController.navigate(GateScreen.Gate.route)
                            viewModel.newAccountLoginClicked()
                        },
                        deviceIdpLoginClicked = viewModel::deviceIdpLoginRequested,
                        deleteButtonClicked = viewModel::deleteDeviceIdpButtonClicked
                    )
                }
            }
        }
    }
}
