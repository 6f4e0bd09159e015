/*
 * Holds the list of Achievement entries as a single data object.
 */
package com.solvedex.misc.achievement.domain

data class AchievementsWrapper(
    val achievements: List<Achievement>,
)
