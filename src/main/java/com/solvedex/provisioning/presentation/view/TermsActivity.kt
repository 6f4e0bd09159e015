/*
 * Shows a terms-agreement screen: it reads the view model's layout state and draws either an
 * agreement dialog or a web view, then reports the result back through the view model before
 * closing. The terms root is read from the launching intent in onCreate and is passed to every
 * termsFinished call. Back presses outside the web view, and the system dialog's dismiss request,
 * open a warning dialog through updateDialogState instead of leaving. The agreement paths call
 * termsFinished with true, then isNotForcedFinish, then finish. onDestroy reports false only while
 * the view model's isForceDestroyed is set.
 */
package com.solvedex.provisioning.presentation.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.ui.Dialog
import com.solvedex.core.ui.SolveDexCompositionLocalProvider
import com.solvedex.provisioning.R
import com.solvedex.provisioning.domain.entity.TermsDialogType
import com.solvedex.provisioning.domain.entity.TermsRoot
import com.solvedex.provisioning.presentation.data.TermsLayoutState
import com.solvedex.provisioning.presentation.viewmodel.TermsViewModel
import com.melletia.solvedex.design.buttons.TextButton
import com.melletia.solvedex.design.buttons.common.ButtonIcon
import com.melletia.solvedex.design.buttons.common.IconPos
import com.melletia.solvedex.design.toast.AnimatedToast
import com.melletia.solvedex.design.util.DeviceChecker
import org.koin.androidx.viewmodel.ext.android.viewModel

class TermsActivity : ComponentActivity(), SolveDexKoinComponent {
    /**
     * Written during each composition in setContent and read by customDialog when it builds
     * TermsView, so it stays false until the first composition runs.
     */
    private var isScreenPortrait = false
    /**
     * Koin's viewModel delegate resolves TermsViewModel lazily and scopes it to this activity's
     * ViewModelStore, so the instance survives recreation of the activity.
     */
    private val viewModel: TermsViewModel by viewModel()

    /**
     * Default root, kept when the intent carries no usable value.
     */
    private var termsRoot : TermsRoot = TermsRoot.Metadata

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // valueOf throws for any string that is not an exact constant name, and a missing extra
        // becomes "", which is never a constant name. Both cases fall back to Metadata, as does a
        // case mismatch such as a lowercase name.
        termsRoot = try {
            TermsRoot.valueOf(intent.getStringExtra(EXTRA_TERMS_ROOT)?:"")
        } catch (e : Exception) {
            TermsRoot.Metadata
        }

        setContent {
            // An undefined orientation means none was passed and the device is queried; portrait
            // forces portrait and any other value forces landscape.
            val screenOrientation = intent.getIntExtra(EXTRA_SCREEN_ORIENTATION, Configuration.ORIENTATION_UNDEFINED)
            isScreenPortrait = if (screenOrientation == Configuration.ORIENTATION_UNDEFINED) {
                DeviceChecker.isPortrait()
            } else screenOrientation == Configuration.ORIENTATION_PORTRAIT

            // Called again on every recomposition and narrowed by type below, so any state other
            // than NeedAgree or Webview draws nothing.
            val layoutState = viewModel.getCurrentLayoutState()
            // collectAsState subscribes to the flow, so each emission recomposes this content and
            // shows or hides the warning Dialog below.
            val dialogState = viewModel.warningDialogOpened.collectAsState().value
            // Caps font scaling: any tablet, or a portrait phone, allows 1.3; a landscape phone
            // allows only 1.1.
            val scale = if (DeviceChecker.isTablet() || isScreenPortrait) 1.3f else 1.1f

            SolveDexCompositionLocalProvider(
                maxFontScale = scale
            ) {
                when (layoutState) {
                    is TermsLayoutState.NeedAgree -> {
                        // Any dialog type other than Custom or System leaves the NeedAgree screen
                        // blank.
                        when (viewModel.dialogType) {
                            TermsDialogType.Custom -> {
                                customDialog()
                            }
                            TermsDialogType.System -> {
                                systemDialog()
                            }
                            else -> {}
                        }
                    }
                    is TermsLayoutState.Webview -> {
                        // The close action is handed to the view model; this activity does not
                        // finish here.
                        TermsWebview(
                            layoutState.url,
                            onClose = { viewModel.closeWebview() }
                        )
                    }
                    else -> {}
                }
                
                // One callback for the composition, removed with it, that sees the current
                // layoutState; the web view's own handler, added later, goes first while it shows.
                BackHandler {
                    // layoutState is the value captured by this composition, so while the web view
                    // shows, back does nothing at this level.
                    if (layoutState !is TermsLayoutState.Webview) {
                        viewModel.updateDialogState(true)
                    }
                }

                // Drawn after the layout, so it appears over either screen; its only button sets
                // the state back to false.
                if (dialogState) {
                    Dialog(
                        message = stringResource(id = R.string.solvedex_terms_backAlert),
                        confirmText = stringResource(id = R.string.solvedex_close),
                        onConfirm = { viewModel.updateDialogState(false) },
                        modifier = Modifier.width(312.dp),
                    )
                }
            }
        }
    }

    /**
     * The opt-in is needed because testTagsAsResourceId is an experimental Compose UI API.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun customDialog() {
        // remember keeps the transition state across recompositions, so the entry animation plays
        // once. Starting at false with a target of true makes AnimatedVisibility animate in on
        // first show.
        val customDialogAnimatedState = remember {
            MutableTransitionState(false).apply {
                // Start animation immediately.
                targetState = true
            }
        }

        // Content aligns to the bottom so the terms sheet rises from the bottom edge, while the
        // three toasts override this to TopCenter. When a toast hides, it drops the other two to
        // one below its own z-index. Example: day at 0 hides, so night and both become -1.
        Box(modifier = Modifier
            .background(Color.Transparent)
            .fillMaxSize()
            .zIndex(-50f)
            .semantics { testTagsAsResourceId = true },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The sheet starts four of its own heights below its resting place; with a height of
            // 500 px it slides in from 2000 px down.
            AnimatedVisibility(
                visibleState = customDialogAnimatedState,
                enter = slideInVertically(
                    initialOffsetY = { it * 4 } // it == fullHeight
                )
            ) {

                // isNotForcedFinish runs before finish, so whatever it changes in the view model
                // is in place when onDestroy checks isForceDestroyed.
                TermsView(
                    viewModel = viewModel,
                    finishedCallback = {
                        viewModel.termsFinished(termsRoot, true)
                        viewModel.isNotForcedFinish()
                        finish()
                    },
                    isPortrait = isScreenPortrait,
                    isTablet = DeviceChecker.isTablet()
                )
            }
            // 주간 마케팅 toast
            AnimatedToast(
                text = "${viewModel.snackbarState.timeString.value} ${stringResource(R.string.solvedex_terms_dayPushAgreement)}",
                isVisible = viewModel.snackbarState.isDayVisible,
                modifier = Modifier.align(Alignment.TopCenter).zIndex(viewModel.snackbarState.dayZIndex.value),
                onEnable = {},
                onDisable = {
                    viewModel.snackbarState.nightZIndex.value = viewModel.snackbarState.dayZIndex.value - 1f
                    viewModel.snackbarState.bothZIndex.value = viewModel.snackbarState.dayZIndex.value - 1f
                },
            )
            // 심야 마케팅 toast
            AnimatedToast(
                text = "${viewModel.snackbarState.timeString.value} ${stringResource(R.string.solvedex_terms_nightPushAgreement)}",
                isVisible = viewModel.snackbarState.isNightVisible,
                modifier = Modifier.align(Alignment.TopCenter).zIndex(viewModel.snackbarState.nightZIndex.value),
                onEnable = {},
                onDisable = {
                    viewModel.snackbarState.dayZIndex.value = viewModel.snackbarState.nightZIndex.value - 1f
                    viewModel.snackbarState.bothZIndex.value = viewModel.snackbarState.nightZIndex.value - 1f
                },
            )
            // 주간 및 심야 마케팅 toast
            AnimatedToast(
                text = "${viewModel.snackbarState.timeString.value}  ${stringResource(R.string.solvedex_terms_allPushAgreement)}",
                isVisible = viewModel.snackbarState.isBothVisible,
                modifier = Modifier.align(Alignment.TopCenter).zIndex(viewModel.snackbarState.bothZIndex.value),
                onEnable = {},
                onDisable = {
                    viewModel.snackbarState.nightZIndex.value = viewModel.snackbarState.bothZIndex.value - 1f
                    viewModel.snackbarState.dayZIndex.value = viewModel.snackbarState.bothZIndex.value - 1f
                },
            )
        }
    }

    /**
     * Unlike the custom sheet, confirming here marks every terms item as agreed before the same
     * finish sequence runs. The dismiss button opens the first terms detail instead of closing the
     * dialog.
     */
    @Composable
    fun systemDialog() {
        // Outside clicks are turned off, so onDismissRequest fires on a back press, which raises
        // the warning dialog.
        AlertDialog(
            onDismissRequest = {
                viewModel.updateDialogState(true)
            },
            confirmButton = {
                TextButton(
                    text = stringResource(R.string.solvedex_terms_dialogOK),
                    onClick = {
                        viewModel.allTermsItemsAgreed(true)
                        viewModel.termsFinished(termsRoot, true)
                        viewModel.isNotForcedFinish()
                        finish()
                    },
                )
            },
            modifier = Modifier.padding(20.dp),
            dismissButton = {
                TextButton(
                    text = stringResource(R.string.solvedex_terms_dialogTermsOfService),
                    onClick = { viewModel.requestedToOpenFirstTermsDetail() },
                    buttonIcon = ButtonIcon(
                        painter = painterResource(com.melletia.solvedex.design.R.drawable.arrow_right),
                        pos = IconPos.RIGHT
                    )
                )
            },
            title = {
                Text(
                    text = "약관 동의",
                    fontWeight = FontWeight.Bold,
                )
            },
            text = {
                Text(text = "모든 약관에 동의해야 합니다. \n필수 약관 미동의 시 " +
                        "데브플레이 서비스 이용이 불가합니다.")
            },
            properties = DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = true
            ),
        )

    }

    /**
     * newBase is ignored; the SDK's locale-updated context is attached instead, so resources
     * resolve in the SDK's locale.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(SolveDexSDK.getLocaleUpdatedContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports a false outcome only when the flag is still set, which is the case when none of
        // the agreement paths ran first.
        if (viewModel.isForceDestroyed)
            viewModel.termsFinished(termsRoot, false)
    }

    companion object {
        /**
         * Must hold the exact name of a TermsRoot constant; anything else falls back to Metadata.
         */
        const val EXTRA_TERMS_ROOT = "TERMS_ROOT"
        /**
         * Expects a Configuration.ORIENTATION_* int; when it is absent, the device orientation is
         * queried.
         */
        const val EXTRA_SCREEN_ORIENTATION = "SCREEN_ORIENTATION"
    }
}
