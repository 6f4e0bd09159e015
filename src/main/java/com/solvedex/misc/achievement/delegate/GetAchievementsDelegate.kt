/*
 * Callback pair delivering achievement data as a String, or an error code.
 */
package com.solvedex.misc.achievement.delegate

interface GetAchievementsDelegate {
    fun onSucceeded(achievementData: String)

    fun onFailed(
        responseCode: Int,
        errorMessage: String
    )
}
