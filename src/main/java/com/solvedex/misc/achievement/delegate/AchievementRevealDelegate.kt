/*
 * Callback pair reporting an achievement reveal's success or its error code.
 */
package com.solvedex.misc.achievement.delegate

interface AchievementRevealDelegate {
    fun onSucceeded()

    fun onFailed(
        responseCode: Int,
        errorMessage: String,
    )
}
