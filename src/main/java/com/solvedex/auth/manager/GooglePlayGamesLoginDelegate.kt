package com.solvedex.auth.manager

/**
 * Receives the result of a Google Play Games sign-in.
 */
interface GooglePlayGamesLoginDelegate {
    fun onSucceeded(serverAuthCode: String, recallSessionId: String)

    /**
     * The only callback besides success, so callers waiting for an answer must handle it.
     */
    fun onCancel()
}
