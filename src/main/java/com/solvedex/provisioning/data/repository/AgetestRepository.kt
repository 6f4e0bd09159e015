/*
 * Declares age-check storage: saving a chosen age, reporting failure, checking for stored history,
 * and a completion callback.
 */
package com.solvedex.provisioning.data.repository

interface AgetestRepository {
    fun saveResult(selectedAge: Int)
    fun notifyFailure()
    fun doesExistHistory(): Boolean

    var callback: AgetestCallback?

    interface AgetestCallback {
        fun onFinished(success: Boolean)
    }
}
