/*
 * Callback pair reporting a set-steps outcome: unlocked flag, or error code.
 */
package com.solvedex.misc.achievement.delegate

interface AchievementSetStepsDelegate {
    fun onSucceeded(unlocked: Boolean)

    fun onFailed(
        responseCode: Int,
        errorMessage: String,
    )
}
