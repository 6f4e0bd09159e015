/*
 * Names the two themes ThemeManager.type can hold, starting from SOLVEDEX.
 */
package com.solvedex.melletia.theme

enum class ThemeType {
    SOLVEDEX,
    CWC,
}
