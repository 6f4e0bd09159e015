package com.solvedex.auth.manager

/**
 * Receives the result of a Google sign-in.
 */
interface GoogleSignInDelegate {
    /**
     * memberId is a String here, while the gate passes its member id as a Long.
     */
    fun onSucceeded(idToken: String, memberId: String)

    fun onCanceled()

    fun onFailed(errorMessage: String)
}
