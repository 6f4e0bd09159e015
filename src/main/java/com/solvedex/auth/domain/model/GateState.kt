package com.solvedex.auth.domain.model

/**
 * What the login gate asks its caller to do.
 */
sealed class GateState {
    data class StartPlatformLogin(val platform: LoginPlatform) : GateState()

    /**
     * Reported to the delegate with the backup platform given as its alias.
     */
    data class StartDeviceIdpLogin(
        val backupIdp: LoginPlatform,
        val memberId: Long,
        val email: String,
        val canAutoLogin: Boolean,
    ) : GateState()

    /**
     * An object because cancelling carries no data.
     */
    object LoginCancelled : GateState()
}
