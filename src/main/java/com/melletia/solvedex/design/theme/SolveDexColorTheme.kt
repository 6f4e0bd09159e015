/*
 * Resolves each ColorTheme color from the Android color resource of the same name in the design
 * module, looked up through the supplied Context. Every property getter hands its resource id to
 * the private getColor helper, which reads the packed ARGB integer from the Context and wraps it
 * in a Compose Color. Nothing is cached, so each read performs a fresh lookup and a value follows
 * whatever resources the Context resolves at that moment. The class is open, which lets a subclass
 * override single colors while inheriting the rest.
 */
package com.melletia.solvedex.design.theme

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.melletia.solvedex.design.R

open class SolveDexColorTheme(private val context: Context) : ColorTheme {
    /**
     * A custom getter rather than an initializer, so the lookup runs on every access instead of
     * once at construction.
     */
    override val backgroundActive: Color
        get() = getColor(R.color.backgroundActive)

    override val backgroundBase: Color
        get() = getColor(R.color.backgroundBase)

    override val backgroundBtnDisabled: Color
        get() = getColor(R.color.backgroundBtnDisabled)

    override val backgroundElevation: Color
        get() = getColor(R.color.backgroundElevation)

    override val backgroundEmphasis: Color
        get() = getColor(R.color.backgroundEmphasis)

    override val backgroundFormDisabled: Color
        get() = getColor(R.color.backgroundFormDisabled)

    override val backgroundHover: Color
        get() = getColor(R.color.backgroundHover)

    override val backgroundIcon: Color
        get() = getColor(R.color.backgroundIcon)

    override val backgroundIconWeak: Color
        get() = getColor(R.color.backgroundIconWeak)

    override val backgroundLineBase: Color
        get() = getColor(R.color.backgroundLineBase)

    override val backgroundLineWeak: Color
        get() = getColor(R.color.backgroundLineWeak)

    override val backgroundModal: Color
        get() = getColor(R.color.backgroundModal)

    override val backgroundOverlayDark: Color
        get() = getColor(R.color.backgroundOverlayDark)

    override val backgroundOverlayLight: Color
        get() = getColor(R.color.backgroundOverlayLight)

    override val backgroundOverlayLightest: Color
        get() = getColor(R.color.backgroundOverlayLightest)

    /**
     * The order of overrides here need not match the interface, because each one is matched by its
     * name.
     */
    override val backgroundOverlay: Color
        get() = getColor(R.color.backgroundOverlay)

    override val primaryBase: Color
        get() = getColor(R.color.primaryBase)

    override val primaryDark: Color
        get() = getColor(R.color.primaryDark)

    override val primaryLight: Color
        get() = getColor(R.color.primaryLight)

    override val primaryLighter: Color
        get() = getColor(R.color.primaryLighter)

    override val primaryLightest: Color
        get() = getColor(R.color.primaryLightest)

    override val primaryTransparent: Color
        get() = getColor(R.color.primaryTransparent)

    override val statusBest: Color
        get() = getColor(R.color.statusBest)

    override val statusError: Color
        get() = getColor(R.color.statusError)

    override val statusSuccess: Color
        get() = getColor(R.color.statusSuccess)

    override val statusWarning: Color
        get() = getColor(R.color.statusWarning)

    override val textDisabled: Color
        get() = getColor(R.color.textDisabled)

    override val textPlaceholder: Color
        get() = getColor(R.color.textPlaceholder)

    override val textEmphasis: Color
        get() = getColor(R.color.textEmphasis)

    override val textHighlight: Color
        get() = getColor(R.color.textHighlight)

    override val textOverlayBlack: Color
        get() = getColor(R.color.textOverlayBlack)

    override val textOverlayWhite: Color
        get() = getColor(R.color.textOverlayWhite)

    override val textPrimary: Color
        get() = getColor(R.color.textPrimary)

    override val textSecondary: Color
        get() = getColor(R.color.textSecondary)

    override val textTertiary: Color
        get() = getColor(R.color.textTertiary)

    override val shadowGray: Color
        get() = getColor(R.color.shadowGray)

    override val shadowOrange: Color
        get() = getColor(R.color.shadowOrange)

    /**
     * Context.getColor returns the color as an ARGB int, which the Color(Int) constructor reads as
     * 0xAARRGGBB, so for example 0xFF000000 becomes opaque black. An id missing from the resources
     * makes Context.getColor throw Resources.NotFoundException when the property is read, not when
     * the object is built.
     */
    private fun getColor(id: Int): Color = Color(context.getColor(id))
}
