package com.solvedex.melletia.theme

object ThemeManager {
    /**
     * Global mutable setting; it starts at SOLVEDEX until something assigns another value.
     */
    var type: ThemeType = ThemeType.SOLVEDEX
}
