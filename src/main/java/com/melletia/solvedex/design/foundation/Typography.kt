/*
 * Defines the app's text styles as fixed values on a companion object, so callers reference them
 * as Typography.medium and so on. Every style uses one Noto Sans family with bold, medium and
 * regular faces. The styles differ only in font size and line height, and all share the same
 * tightened letter spacing and font-padding setting.
 */
package com.melletia.solvedex.design.foundation

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.melletia.solvedex.design.R

class Typography {
    companion object {

        /**
         * No style sets a weight, so text uses the regular face unless a weight is supplied
         * elsewhere. A Medium or Bold weight then resolves to the matching font resource.
         */
        private val notosansFontFamily = FontFamily(
            Font(R.font.notosans_bold, FontWeight.Bold, FontStyle.Normal),
            Font(R.font.notosans_medium, FontWeight.Medium, FontStyle.Normal),
            Font(R.font.notosans_regular, FontWeight.Normal, FontStyle.Normal)
        )

        /**
         * The larger sizes use a line height about 1.6 times the font size, for example 32 sp to
         * 51 sp. PlatformTextStyle(false) turns off Android's includeFontPadding for the text.
         */
        val xxxLarge = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 32.sp,
            lineHeight = 51.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        val xxLarge = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 24.sp,
            lineHeight = 38.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        val xLarge = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 20.sp,
            lineHeight = 32.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        val large = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 18.sp,
            lineHeight = 29.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        /**
         * The letter spacing of -0.02 em scales with size, so at 16 sp it narrows each gap by 0.32
         * sp.
         */
        val medium = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 16.sp,
            lineHeight = 26.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        val small = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        /**
         * From this style down, the line height equals the font size, so wrapped lines get no
         * extra leading. At 13 sp the -0.02 em spacing narrows each gap by 0.26 sp.
         */
        val xSmall = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 13.sp,
            lineHeight = 13.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
        val xxSmall = TextStyle(
            fontFamily = notosansFontFamily,
            fontSize = 12.sp,
            lineHeight = 12.sp,
            letterSpacing = (-0.02).em,
            platformStyle = PlatformTextStyle(false)
        )
    }
}
