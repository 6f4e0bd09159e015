package com.solvedex.auth.manager

/**
 * Receives what the login gate asks for, one call per gate state; platforms are given by alias.
 */
interface GateDelegate {
    fun onStartPlatformLogin(platform: String)

    /**
     * backupIdp is a platform alias such as "gpgs", not an enum name.
     */
    fun onStartDeviceIdpLogin(backupIdp: String, memberId: Long, email: String, canAutoLogin: Boolean)

    fun onLoginCancelled()
}
