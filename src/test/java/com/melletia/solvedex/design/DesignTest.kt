/*
 * A single Compose test that runs DeviceChecker.isTablet during composition on a Robolectric
 * screen set to an 800dp smallest width in landscape, and expects a tablet.
 */
package com.melletia.solvedex.design

import androidx.compose.ui.test.junit4.createComposeRule
import com.melletia.solvedex.design.util.DeviceChecker
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DesignTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land-xhdpi")
    fun aTabletIsTakenForOneInLandscape() {
        var tablet = false
        // isTablet is read inside setContent because it runs in composition. The value is captured
        // in a local and checked after composition.
        compose.setContent { tablet = DeviceChecker.isTablet() }
        assertTrue(tablet)
    }
}
