/*
 * Keeps the chosen game language and country code in PlayerPrefs under fixed keys, with in-memory
 * copies. Reading the language falls back from the stored value to the device language, then to
 * English when neither matches a known code.
 */
package com.solvedex.core

import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.core.util.DeviceUtils
import com.solvedex.core.util.LanguageCode

object CultureManager {
    val defaultLanguage = LanguageCode.En

    private val languageKey = "melletia_cloud_key_game_language"
    private val countryKey = "melletia_cloud_key_country_code"

    private val playerprefs = PlayerPrefs.getInstance()
    private var currentLanguageCode = LanguageCode.Undefined
    private var currentCountry = ""

    fun setCurrentLanguageCode(lang: LanguageCode) {
        // Undefined is never stored; it is replaced by the default, so a later read returns En.
        currentLanguageCode = if (lang != LanguageCode.Undefined) lang else defaultLanguage

        playerprefs.setString(languageKey, currentLanguageCode.isoCode)
    }

    fun getCurrentLanguageCode(): LanguageCode {
        var langCode = playerprefs.getString(languageKey)
        if (langCode.isBlank()) {
            langCode = DeviceUtils.currentLanguage()
        }

        val code = LanguageCode.values().firstOrNull {
            // Stored and device values are both isoCodes, such as "zh-Hans"; case is ignored.
            it.isoCode.contentEquals(langCode, true)
        } ?: defaultLanguage

        currentLanguageCode = code
        return code
    }

    fun setCurrentCountry(country: String) {
        currentCountry = country
        playerprefs.setString(countryKey, country)
    }

    fun getCurrentCountry(): String {
        // Reads storage rather than currentCountry, so an empty string comes back until a country
        // has been set.
        return playerprefs.getString(countryKey, "")
    }
}
