/*
 * A Koin-backed singleton that gives Java callers the login gate, Google sign-in, Google Play
 * Games sign-in and the invite code popup through @JvmStatic functions. openGate stores the
 * delegate and starts GateActivity. GateActivity later calls reportGateState, which maps each
 * GateState to a delegate call and turns each platform into its alias. The Google and GPGS
 * functions pass straight through to the injected interactors and repository. showPromotion builds
 * a Compose dialog whose confirm sends a request through the shared PromotionViewModel and reports
 * the outcome to the delegate.
 */
package com.solvedex.auth.manager

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ComposeView
import com.solvedex.auth.data.dto.PromotionRequest
import com.solvedex.auth.data.repository.GooglePlayGamesLoginRepository
import com.solvedex.auth.domain.interactor.GooglePlayGamesLoginInteractor
import com.solvedex.auth.domain.interactor.GoogleSignInInteractor
import com.solvedex.auth.domain.model.GateState
import com.solvedex.auth.presentation.view.GateActivity
import com.solvedex.auth.presentation.view.PromotionView
import com.solvedex.auth.presentation.view.PromotionViewLayout
import com.solvedex.auth.presentation.data.PromotionUiState
import com.solvedex.auth.presentation.viewmodel.PromotionViewModel
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.network.Success
import com.solvedex.identifier.manager.IdentifierManager
import org.koin.core.component.inject

/**
 * 로그인 게이트, Google 및 Google Play Games 로그인, 초대 코드 기능을 제공하는 매니저 객체 입니다.
 */
object AuthManager : SolveDexKoinComponent {
    /**
     * Koin's inject is lazy, so each dependency resolves on first use, and the Koin graph must be
     * started before any function here runs.
     */
    private val googleSignInInteractor: GoogleSignInInteractor by inject()
    private val googlePlayGamesLoginInteractor: GooglePlayGamesLoginInteractor by inject()
    private val googlePlayGamesLoginRepository: GooglePlayGamesLoginRepository by inject()
    /**
     * The object resolves this once, so every popup shares one view model. That is why
     * showPromotion resets its state first.
     */
    private val promotionViewModel: PromotionViewModel by inject()

    /**
     * Holds only the delegate from the latest openGate; a second opening replaces it. While it is
     * null, reportGateState drops every state.
     */
    private var gateDelegate: GateDelegate? = null

    //region Gate
    /**
     * 로그인 게이트를 엽니다. 사용자의 선택은 [GateDelegate] 로 전달되고 게이트는 닫힙니다.
     */
    @JvmStatic
    fun openGate(activity: Activity, delegate: GateDelegate) {
        // Set before the activity starts, so the delegate is in place when the first state is
        // reported.
        gateDelegate = delegate
        activity.startActivity(Intent(activity, GateActivity::class.java))
    }

    /**
     * GateActivity calls this for each state it collects. The delegate is not cleared afterwards,
     * so later reports reach the same delegate.
     */
    internal fun reportGateState(state: GateState) {
        val delegate = gateDelegate ?: return
        // Example: StartDeviceIdpLogin(backupIdp = GooglePlay, memberId = 42, …) becomes
        // onStartDeviceIdpLogin("gpgs", 42, …).
        when (state) {
            is GateState.StartPlatformLogin -> delegate.onStartPlatformLogin(state.platform.alias)
            is GateState.StartDeviceIdpLogin ->
                delegate.onStartDeviceIdpLogin(state.backupIdp.alias, state.memberId, state.email, state.canAutoLogin)
            GateState.LoginCancelled -> delegate.onLoginCancelled()
        }
    }
    //endregion

    //region Google
    @JvmStatic
    fun signIn(activity: Activity, serverClientId: String, delegate: GoogleSignInDelegate) {
        googleSignInInteractor.signIn(activity, serverClientId, delegate)
    }

    @JvmStatic
    fun signOut(activity: Activity) {
        googleSignInInteractor.signOut(activity)
    }
    //endregion

    //region Google Play Games
    @JvmStatic
    fun authenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate) {
        googlePlayGamesLoginInteractor.authenticate(activity, delegate)
    }

    @JvmStatic
    fun manuallyAuthenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate) {
        googlePlayGamesLoginInteractor.manuallyAuthenticate(activity, delegate)
    }

    @JvmStatic
    fun checkGPGSOnly(activity: Activity, delegate: GooglePlayGamesOnlyCheckDelegate) {
        googlePlayGamesLoginInteractor.checkGPGSOnly(activity, delegate)
    }

    /**
     * Reads the answer that checkGPGSOnly leaves in the repository, so call it after that check's
     * onComplete.
     */
    @JvmStatic
    fun isLinkedGPGSOnly(): Boolean = googlePlayGamesLoginRepository.isLinkedGPGSOnly()

    @JvmStatic
    fun getRecallSessionId(activity: Activity, delegate: GooglePlayGamesRecallSessionIdDelegate) {
        googlePlayGamesLoginInteractor.getRecallSessionId(activity, delegate)
    }
    //endregion

    //region Invite code
    /**
     * 초대 코드 입력 팝업을 띄웁니다. 서버가 받아들인 코드는 토큰과 함께 전달되고 팝업이 닫힙니다.
     */
    @JvmStatic
    fun showPromotion(activity: Activity, mid: String, loginType: String, recallSessionId: String, delegate: PromotionDelegate) {
        // Reset before the dialog opens, so a previous popup's error or finished state does not
        // show in the new one.
        promotionViewModel.uiState.value = PromotionUiState()
        // Creating and showing the dialog run on the UI thread, so callers need not be on it.
        activity.runOnUiThread {
            val dialog = ComponentDialog(activity)
            dialog.setContentView(ComposeView(activity).apply {
                setContent {
                    PromotionViewLayout {
                        // Each confirm builds a new request in which only the typed code changes.
                        // device_id falls back to an empty string when no Android id is available.
                        PromotionView(viewModel = promotionViewModel, onConfirm = { code ->
                            val request = PromotionRequest(
                                mid = mid,
                                invite_code = code,
                                device_id = IdentifierManager.getAndroidId().orEmpty(),
                                login_type = loginType,
                                melletia_id = IdentifierManager.getMelletiaId(),
                                recall_session_id = recallSessionId,
                            )
                            promotionViewModel.checkPromotionCode(request) { result ->
                                if (result is Success) {
                                    // The dialog is dismissed before the delegate runs, and only
                                    // on success. On failure it stays open.
                                    dialog.dismiss()
                                    delegate.onSucceeded(result.data.refresh_token, result.data.guest_secret)
                                } else {
                                    // Reads the response type the view model set just before this
                                    // callback and sends its enum name, or an empty string when it
                                    // is null.
                                    delegate.onFailed(promotionViewModel.uiState.value.responseType?.name.orEmpty())
                                }
                            }
                        })
                    }
                }
            })
            dialog.show()
        }
    }
    //endregion
}
