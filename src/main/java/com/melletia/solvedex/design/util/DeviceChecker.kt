package com.melletia.solvedex.design.util

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

object DeviceChecker {
    @Composable
    fun isMobile(): Boolean {
        // Purely the negation of isTablet, so the two never disagree for one configuration.
        return !isTablet()
    }

    // A tablet is assumed when the smallest screen width is 600dp or more, as Android's sw600dp
    // resources take it, in either orientation.
    @Composable
    fun isTablet(): Boolean {
        val configuration = LocalConfiguration.current
        return configuration.smallestScreenWidthDp >= 600
    }

    @Composable
    fun isPortrait(): Boolean {
        val configuration = LocalConfiguration.current
        // ORIENTATION_UNDEFINED and square configurations make both isPortrait and isLandscape
        // false.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    @Composable
    fun isLandscape(): Boolean {
        val configuration = LocalConfiguration.current
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
