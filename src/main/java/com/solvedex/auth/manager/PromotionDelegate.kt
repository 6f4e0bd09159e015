package com.solvedex.auth.manager

/**
 * Receives the answer to an invite code: the server's tokens, or the kind of refusal.
 */
interface PromotionDelegate {
    fun onSucceeded(refreshToken: String, guestSecret: String)

    /**
     * The name of a PromotionResponseType, or empty when the result had none.
     */
    fun onFailed(responseType: String)
}
