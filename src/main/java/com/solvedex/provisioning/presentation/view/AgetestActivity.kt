/*
 * Runs the age test as Compose content inside a transparent, full-size box, and sends every
 * navigation callback to the view model that Koin supplies. The view model's dialogOpened flag
 * decides whether the back-press alert is drawn, and the alert's confirm button clears that flag
 * again. The base context is swapped for the SDK's locale-updated one before creation, so the
 * strings read here come from that context.
 */
package com.solvedex.provisioning.presentation.view

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.ui.Dialog
import com.solvedex.core.ui.SolveDexCompositionLocalProvider
import com.solvedex.provisioning.R
import com.solvedex.provisioning.presentation.viewmodel.AgetestViewModel
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the age test UI in Compose; its result reaches the view model through onFinished, and
 * onDestroy reports only destroys not marked as ordinary.
 */
class AgetestActivity : ComponentActivity(), SolveDexKoinComponent {

    /**
     * Lazy Koin delegate: resolved on first access, which happens in setContent or onDestroy, and
     * kept as an Android ViewModel across configuration changes.
     */
    private val viewModel by viewModel<AgetestViewModel>()

    @OptIn(ExperimentalComposeUiApi::class, ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Collecting the flow as state recomposes this content whenever the flag changes,
            // which is what shows or hides the alert below.
            val dialogOpened by viewModel.dialogOpened.collectAsState()

            SolveDexCompositionLocalProvider(1.3f) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Transparent)
                        .semantics(mergeDescendants = false) {
                            // Exposes the test tags in this tree as resource ids so UI Automator
                            // tests can find them; mergeDescendants false keeps each child's
                            // semantics separate.
                            testTagsAsResourceId = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    AgetestLayout {
                        // Back presses only open the alert dialog; leaving the test happens
                        // through onFinished.
                        AgetestNavigation(
                            navController = rememberAnimatedNavController(),
                            minAge = viewModel.getMinAge(),
                            passedTest = viewModel::doesPassedTest,
                            showBackButtonAlert = { viewModel.updateDialogState(true) },
                            onFinished = {
                                viewModel.agetestFinished(it)
                                viewModel.isNotForcedFinish()
                                finish()
                            }
                        )

                        // Drawn after the navigation in the same layout, so it sits on top;
                        // confirming sets the flag to false, and the next recomposition removes
                        // it.
                        if (dialogOpened) {
                            Dialog(
                                message = stringResource(R.string.solvedex_agetest_backAlert),
                                confirmText = stringResource(R.string.solvedex_close),
                                modifier = Modifier.width(312.dp),
                                onConfirm = { viewModel.updateDialogState(false) }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase is not used: the SDK's locale-updated context is attached instead, so resources
        // resolved by this activity follow that context's configuration.
        super.attachBaseContext(SolveDexSDK.getLocaleUpdatedContext())
    }

    /**
     * The view model is told of a forced destroy only when isForceDestroyed is still set, so a
     * finish through onFinished, which calls isNotForcedFinish first, is not reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.isForceDestroyed) {
            viewModel.activityForceDestroyed()
        }
    }
}
