/*
 * Pairs each supported language tag with the Locale used for it, and Undefined falls back to
 * English. The two Chinese entries map to the mainland and Taiwan region locales.
 */
package com.solvedex.core.util

import java.util.Locale

enum class LanguageCode(val isoCode: String, val localeValue: Locale) {
    Undefined("undefined", Locale("en")),
    En("en", Locale("en")),
    Ko("ko", Locale("ko")),
    Ja("ja", Locale("ja")),
    ZhHans("zh-Hans", Locale("zh", "CN")), // 中国国内向け
    ZhHant("zh-Hant", Locale("zh", "TW")), // 台湾向け
    Es("es", Locale("es")),
    Fr("fr", Locale("fr")),
    De("de", Locale("de")),
    Ru("ru", Locale("ru")),
    Th("th", Locale("th")),
    Pt("pt", Locale("pt"))
}
