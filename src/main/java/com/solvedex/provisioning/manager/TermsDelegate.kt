/*
 * Callbacks that report the result of showing the extra terms.
 */
package com.solvedex.provisioning.manager

interface TermsDelegate {
    fun onSucceeded()
    fun onError(termsErrorCode: Int)
}
