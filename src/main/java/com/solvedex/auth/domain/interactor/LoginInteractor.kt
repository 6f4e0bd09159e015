/*
 * Declares the actions that start or cancel each kind of login. None of them returns a result.
 */
package com.solvedex.auth.domain.interactor

import com.solvedex.auth.domain.model.LoginPlatform

internal interface LoginInteractor {
    fun startGoogleLogin()
    fun startGooglePlayGamesLogin()
    fun startFacebookLogin()
    fun startAppleLogin()
    fun startEmailLogin()
    fun startGuestLogin()
    /**
     * Device login needs a backup platform, member id, email and auto-login flag.
     */
    fun startDeviceIdpLogin(
        backupIdp: LoginPlatform,
        memberId: Long,
        email: String,
        canAutoLogin: Boolean,
    )
    fun cancelLogin()
}
