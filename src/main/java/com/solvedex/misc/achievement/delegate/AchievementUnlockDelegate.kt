/*
 * Callback pair reporting an achievement unlock's success or its error code.
 */
package com.solvedex.misc.achievement.delegate

interface AchievementUnlockDelegate {
    fun onSucceeded()

    fun onFailed(
        responseCode: Int,
        errorMessage: String,
    )
}
