/*
 * Pairs each age test screen with its navigation route string.
 */
package com.solvedex.provisioning.presentation.view

sealed class AgetestScreen(val route: String) {
    object AgeCheck : AgetestScreen("agetest")
    object Warning : AgetestScreen("agetest/warning")
}
