/*
 * Supplies an alternate palette by overriding SolveDexColorTheme. About a third of the colors are
 * replaced with fixed ARGB literals, and every other override returns the superclass value
 * unchanged. Each getter builds its Color on every read and holds no state.
 */
package com.solvedex.melletia.theme

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.melletia.solvedex.design.theme.SolveDexColorTheme

class CwcColorTheme(
    private val context: Context,
) : SolveDexColorTheme(context) {
    /**
     * Fully opaque: the top byte of the ARGB literal is ff.
     */
    override val primaryBase: Color
        get() = Color(0xffbf6f56)

    /**
     * Overrides that return super behave exactly as if they were not overridden.
     */
    override val primaryTransparent: Color
        get() = super.primaryTransparent

    override val primaryLightest: Color
        get() = super.primaryLightest

    override val primaryLighter: Color
        get() = super.primaryLighter

    override val primaryLight: Color
        get() = super.primaryLight

    override val primaryDark: Color
        get() = super.primaryDark

    /**
     * The alpha byte bf (191 of 255) makes the base background about 75% opaque, so content behind
     * the card shows through.
     */
    override val backgroundBase: Color
        get() = Color(0xbf120f15)

    override val backgroundActive: Color
        get() = super.backgroundActive

    override val backgroundIcon: Color
        get() = super.backgroundIcon

    override val backgroundIconWeak: Color
        get() = Color(0xff57515e)

    override val backgroundElevation: Color
        get() = super.backgroundElevation

    override val backgroundBtnDisabled: Color
        get() = super.backgroundBtnDisabled

    override val backgroundLineBase: Color
        get() = super.backgroundLineBase

    /**
     * This is the same color as textTertiary.
     */
    override val backgroundLineWeak: Color
        get() = Color(0xffb8b5db)

    override val backgroundFormDisabled: Color
        get() = Color(0xff424353)

    override val backgroundModal: Color
        get() = super.backgroundModal

    override val backgroundHover: Color
        get() = super.backgroundHover

    override val backgroundEmphasis: Color
        get() = super.backgroundEmphasis

    override val backgroundOverlayLightest: Color
        get() = super.backgroundOverlayLightest

    /**
     * The alpha byte b2 (178 of 255) gives about 70% opacity.
     */
    override val backgroundOverlayLight: Color
        get() = Color(0xb2726e76)

    /**
     * White at alpha 0f (15 of 255), about 6% opacity, a faint lightening over whatever is
     * beneath.
     */
    override val backgroundOverlay: Color
        get() = Color(0x0fffffff)

    override val backgroundOverlayDark: Color
        get() = super.backgroundOverlayDark

    override val textPrimary: Color
        get() = Color(0xffdfdff3)

    /**
     * Identical to textPrimary, so primary and secondary text look the same in this theme.
     */
    override val textSecondary: Color
        get() = Color(0xffdfdff3)

    override val textTertiary: Color
        get() = Color(0xffb8b5db)

    override val textEmphasis: Color
        get() = Color.White

    override val textPlaceholder: Color
        get() = super.textPlaceholder

    override val textOverlayBlack: Color
        get() = super.textOverlayBlack

    override val textOverlayWhite: Color
        get() = super.textOverlayWhite

    override val textHighlight: Color
        get() = Color(0xffffad32)

    override val textDisabled: Color
        get() = Color(0xff8b8690)

    override val statusBest: Color
        get() = super.statusBest

    override val statusWarning: Color
        get() = super.statusWarning

    override val statusError: Color
        get() = super.statusError

    override val statusSuccess: Color
        get() = super.statusSuccess

    override val shadowGray: Color
        get() = super.shadowGray

    override val shadowOrange: Color
        get() = super.shadowOrange
}
