/*
 * Declares the set of named Compose colors a theme must supply, with every entry a read-only Color
 * property grouped by prefix into background, primary, shadow, status and text families. Consumers
 * depend only on these names, so an implementation can resolve each value however it likes.
 */
package com.melletia.solvedex.design.theme

import androidx.compose.ui.graphics.Color

/**
 * Adding a property here forces every implementing class to override it before it compiles.
 */
interface ColorTheme {
    val backgroundActive: Color

    val backgroundBase: Color

    val backgroundBtnDisabled: Color

    val backgroundElevation: Color

    val backgroundEmphasis: Color

    val backgroundFormDisabled: Color

    val backgroundHover: Color

    val backgroundIcon: Color

    val backgroundIconWeak: Color

    val backgroundLineBase: Color

    val backgroundLineWeak: Color

    val backgroundModal: Color

    val backgroundOverlay: Color

    val backgroundOverlayDark: Color

    val backgroundOverlayLight: Color

    val backgroundOverlayLightest: Color

    val primaryBase: Color

    val primaryDark: Color

    val primaryLight: Color

    val primaryLighter: Color

    val primaryLightest: Color

    val primaryTransparent: Color

    val shadowGray: Color

    val shadowOrange: Color

    val statusBest: Color

    val statusError: Color

    val statusSuccess: Color

    val statusWarning: Color

    val textDisabled: Color

    val textEmphasis: Color

    val textHighlight: Color

    val textOverlayBlack: Color

    val textOverlayWhite: Color

    val textPlaceholder: Color

    val textPrimary: Color

    val textSecondary: Color

    val textTertiary: Color
}
