/*
 * Callback pair reporting whether showing achievements succeeded, or its error code.
 */
package com.solvedex.misc.achievement.delegate

interface ShowAchievementDelegate {
    fun onSucceeded()

    fun onFailed(responseCode: Int, errorMessage: String)
}
