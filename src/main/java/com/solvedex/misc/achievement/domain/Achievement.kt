package com.solvedex.misc.achievement.domain

/**
 * State and type are plain Int codes; steps apply only to incremental achievements.
 */
data class Achievement(
    val id: String,
    val name: String,
    val description: String,
    /**
     * Achievement current state
     */
    val state: Int,
    /**
     * Achievement type
     */
    val type: Int,
    /**
     * The number of steps for incremental achievements.
     */
    val currentSteps: Int,
    /**
     * The total number of steps for incremental achievements.
     */
    val totalSteps: Int,
    /**
     * Xp set for this achievement.
     */
    val xpValue: Long,
)
