package com.melletia.solvedex.design.util

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity

object DeviceChecker {
    @Composable
    fun isMobile(): Boolean {
        // Purely the negation of isTablet, so the two never disagree for one configuration.
        return !isTablet()
    }

    // A tablet is assumed when both density-scaled screen sides exceed the smallest screen width.
    @Composable
    fun isTablet(): Boolean {
        val configuration = LocalConfiguration.current
        // Dividing dp by density gives a figure that is neither dp nor pixels; at density 2.0 a
        // 800dp side becomes 400 and is then compared against smallestScreenWidthDp.
        val screenWidth = configuration.screenWidthDp / LocalDensity.current.density
        val screenHeight = configuration.screenHeightDp / LocalDensity.current.density
        // Both sides must exceed the smallest width, so on a rotated phone the shorter side alone
        // decides nothing.
        val isTablet = screenWidth > configuration.smallestScreenWidthDp && screenHeight > configuration.smallestScreenWidthDp
        return isTablet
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
