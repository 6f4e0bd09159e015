/*
 * Callback pair reporting an achievement increment's outcome: unlocked flag, or error.
 */
package com.solvedex.misc.achievement.delegate

interface AchievementIncrementDelegate {
    fun onSucceeded(unlocked: Boolean)

    fun onFailed(
        responseCode: Int,
        errorMessage: String,
    )
}
