package com.solvedex.auth.manager

/**
 * Receives the recall session id, or an empty string when there is none.
 */
interface GooglePlayGamesRecallSessionIdDelegate {
    /**
     * Check for empty before use. showPromotion sends the id to the server unchanged.
     */
    fun onResult(recallSessionId: String)
}
