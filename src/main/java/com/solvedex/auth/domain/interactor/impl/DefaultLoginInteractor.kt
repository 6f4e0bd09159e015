/*
 * Turns each login request into a gate state emitted on the observer's flow, so the code that asks
 * for a login stays apart from the code that collects and acts on it. Every method launches a
 * coroutine on the shared default scope, because emit must run inside a coroutine, and then
 * returns at once. The state is emitted afterwards, not before the method returns.
 */
package com.solvedex.auth.domain.interactor.impl

import com.solvedex.auth.domain.interactor.LoginInteractor
import com.solvedex.auth.domain.model.GateState
import com.solvedex.auth.domain.model.LoginPlatform
import com.solvedex.auth.domain.observer.GateStateObserver
import com.solvedex.core.dispatcher.DispatcherScope
import kotlinx.coroutines.launch

internal class DefaultLoginInteractor(
    private val gateStateObserver: GateStateObserver,
) : LoginInteractor {
    /**
     * Each platform start emits the same state type and differs only in the platform value.
     */
    override fun startGoogleLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.Google))
        }
    }

    override fun startGooglePlayGamesLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.GooglePlay))
        }
    }

    override fun startFacebookLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.Facebook))
        }
    }

    override fun startAppleLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.Apple))
        }
    }

    override fun startEmailLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            // Email login maps to the SolveDex platform, not a separate email value.
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.SolveDex))
        }
    }

    override fun startGuestLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartPlatformLogin(LoginPlatform.Guest))
        }
    }

    /**
     * All four arguments go unchanged into one state, so the collector gets the backup platform,
     * member id, email and auto-login flag together.
     */
    override fun startDeviceIdpLogin(
        backupIdp: LoginPlatform,
        memberId: Long,
        email: String,
        canAutoLogin: Boolean,
    ) {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.StartDeviceIdpLogin(backupIdp, memberId, email, canAutoLogin))
        }
    }

    /**
     * Cancellation is a state of its own on the same flow, so collectors handle it alongside the
     * start states.
     */
    override fun cancelLogin() {
        DispatcherScope.defaultCoroutineScope.launch {
            gateStateObserver.flow.emit(GateState.LoginCancelled)
        }
    }
}
