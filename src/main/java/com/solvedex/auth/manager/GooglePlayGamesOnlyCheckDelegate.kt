package com.solvedex.auth.manager

/**
 * Told when the Google Play Games only check has finished; the answer is read with
 * [AuthManager.isLinkedGPGSOnly].
 */
interface GooglePlayGamesOnlyCheckDelegate {
    /**
     * The same flag also decides whether the login gate offers Google Play Games.
     */
    fun onComplete()
}
