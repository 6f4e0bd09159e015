/*
 * Exercises core SDK services under Robolectric: the config read at start, theme and locale
 * switching, PlayerPrefs storage, the language and country, reception overrides, endpoint JSON for
 * Unity, and remote config precedence. Every test first passes through start(), which initializes
 * the SDK and empties PlayerPrefs, because most of these services read or write that shared store.
 * The managers are used as global objects rather than built per test, so each test sets the values
 * it checks.
 */
package com.solvedex.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solvedex.core.data.Environment
import com.solvedex.core.data.ReceptionType
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.data.Store
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.core.util.LanguageCode
import com.solvedex.melletia.theme.CwcColorTheme
import com.solvedex.melletia.theme.ThemeManager
import com.solvedex.melletia.theme.ThemeType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        SolveDexSDK.initialize(context)
        // PlayerPrefs keeps its first instance for the whole run, so each test starts it empty.
        PlayerPrefs.getInstance().clear()
    }

    @Test
    fun sdkStartReadsTheManifestConfigAndFollowsTheLanguage() {
        assertTrue(SolveDexSDK.isInitialized())
        val config = SolveDexKoinContext.koinApp!!.koin.get<SolveDexConfig>()
        // The expected values are what the test app's configuration supplies: a dev key, the DEV
        // environment, ORIGIN reception and the Play Store.
        assertEquals("dev-api-key", config.apiKey)
        assertEquals(Environment.DEV, config.env)
        assertEquals(ReceptionType.ORIGIN, config.receptionType)
        assertEquals(Store.PLAY_STORE, config.store)

        // colorTheme follows ThemeManager.type each time it is read, so switching the type and
        // reading again gives a different class.
        ThemeManager.type = ThemeType.CWC
        assertTrue(SolveDexSDK.colorTheme is CwcColorTheme)
        ThemeManager.type = ThemeType.SOLVEDEX
        assertFalse(SolveDexSDK.colorTheme is CwcColorTheme)

        CultureManager.setCurrentLanguageCode(LanguageCode.Ja)
        // The context returned carries the language set through CultureManager, so Ja gives "ja"
        // as the first locale.
        assertEquals("ja", SolveDexSDK.getLocaleUpdatedContext()!!.resources.configuration.locales[0].language)
    }

    @Test
    fun playerPrefsKeepValuesInBothOptions() {
        val prefs = PlayerPrefs.getInstance()
        // Both options get the same keys, so count has to see them as separate entries.
        for (option in PlayerPrefs.Option.values()) {
            prefs.setString("name", "value", option)
            prefs.setInt("level", 7, option)
            prefs.setFloat("ratio", 0.5f, option)
            assertEquals("value", prefs.getString("name", option = option))
            assertEquals(7, prefs.getInt("level", option = option))
            assertEquals(0.5f, prefs.getFloat("ratio", option = option))
            prefs.remove("name", option)
            assertFalse(prefs.contain("name", option))
            assertTrue(prefs.contain("level", option))
        }
        // 4 entries: in each of the two options "name" was removed, leaving "level" and "ratio",
        // so two options times two keys.
        assertEquals(4, prefs.count())
        prefs.clear()
        assertEquals(0, prefs.count())
    }

    @Test
    fun obfuscatedValuesAreNotStoredInPlainText() {
        PlayerPrefs.getInstance().setString("secret_key", "secret value")
        // Reads the SharedPreferences file behind PlayerPrefs directly, without its encoding, to
        // show that neither the key nor the value appears there as given.
        val raw = context.getSharedPreferences(context.packageName + ".v2.playerprefs", Context.MODE_PRIVATE).all
        assertFalse(raw.containsKey("secret_key"))
        assertFalse(raw.values.contains("secret value"))
        assertEquals("secret value", PlayerPrefs.getInstance().getString("secret_key"))
        // Reading a string key as an int gives the default 0 rather than an error.
        assertEquals(0, PlayerPrefs.getInstance().getInt("secret_key", 0))
    }

    @Test
    fun languageAndCountryAreKept() {
        CultureManager.setCurrentLanguageCode(LanguageCode.ZhHans)
        assertEquals(LanguageCode.ZhHans, CultureManager.getCurrentLanguageCode())
        // Undefined is not kept as such: the current code reads back as En.
        CultureManager.setCurrentLanguageCode(LanguageCode.Undefined)
        assertEquals(LanguageCode.En, CultureManager.getCurrentLanguageCode())
        // An unrecognised code written straight under the game language key is also read back as
        // En.
        PlayerPrefs.getInstance().setString("melletia_cloud_key_game_language", "xx")
        assertEquals(LanguageCode.En, CultureManager.getCurrentLanguageCode())

        CultureManager.setCurrentCountry("KR")
        assertEquals("KR", CultureManager.getCurrentCountry())
    }

    @Test
    fun receptionConfigOverridesTheManifestOutsideProduction() {
        // Setting the overrides and then building a fresh SolveDexConfig shows the config taking
        // the override values instead of the manifest ones.
        ReceptionConfig.currentReceptionServerType = ReceptionType.CLONE
        ReceptionConfig.currentEnvironment = Environment.QA
        assertEquals(ReceptionType.CLONE, ReceptionConfig.currentReceptionServerType)
        val config = SolveDexConfig(context)
        assertEquals(Environment.QA, config.env)
        assertEquals(ReceptionType.CLONE, config.receptionType)

        // A stored environment name that matches no Environment makes currentEnvironment null
        // rather than a default.
        PlayerPrefs.getInstance().setString("melletia_sdk_reception_environment", "Nowhere")
        assertNull(ReceptionConfig.currentEnvironment)
    }

    @Test
    fun endpointsAreServedToUnityAsJson() {
        // set takes three URLs; the second one is served under the "logging" key.
        Gateway.Internal.set("https://a.example", "https://l.example", "https://i.example")
        assertEquals("https://l.example", JSONObject(Gateway.getJsonString()).getString("logging"))

        // The lists are paired: game keys with ids, resource keys with URLs. The duplicate game
        // key "g" keeps its last value, y, in the map, and the resource map collects both "cdn"
        // URLs in order. The JSON array still lists all four game entries.
        ServerEndpoint.Internal.set(listOf("g", "x", "g", "y"), listOf("cdn", "u1", "cdn", "u2"), "hash")
        val json = JSONObject(ServerEndpoint.getJsonString())
        assertEquals(4, json.getJSONArray("game").length())
        assertEquals("hash", json.getString("resourceHash"))
        assertEquals(mapOf("g" to "y"), ServerEndpoint.game)
        assertEquals(listOf("u1", "u2"), ServerEndpoint.resource["cdn"])

        CultureManager.setCurrentLanguageCode(LanguageCode.Ko)
        // The policy URLs embed the current language code, so Ko gives a path containing /ko/.
        assertEquals("https://policy.game-studio.example/ko/privacy", ServerEndpoint.privacyPolicy())
        assertTrue(ServerEndpoint.termsOfService().contains("/ko/"))
        // With null as its first argument, customerService gives the plain base address.
        assertEquals("https://cs.game-studio.example", ServerEndpoint.customerService(null, ""))
    }

    @Test
    fun remoteConfigTakesLoginOverMetadataOverInApp() {
        // In-app defaults are the lowest layer, metadata overrides them, and login values override
        // both.
        RemoteConfigStore.setInAppDefault("rc_level", 1L)
        RemoteConfigStore.setInAppDefault("rc_on", false)
        RemoteConfigStore.setInAppDefault("rc_rate", 0.5)
        RemoteConfigStore.setInAppDefault("rc_name", "app")
        assertEquals(1L, RemoteConfigStore.getInt64("rc_level"))

        // Each entry is JSON with key, value and type. "TRUE" parses as true, while "x" cannot
        // parse as float64, so rc_rate keeps its in-app 0.5.
        RemoteConfigStore.updateRemoteConfigFromMetadataApi(arrayOf(
            """{"key":"rc_level","value":"2","type":"int64"}""",
            """{"key":"rc_on","value":"TRUE","type":"bool"}""",
            """{"key":"rc_rate","value":"x","type":"float64"}""",
            """{"key":"rc_name","value":"meta","type":"string"}"""
        ))
        assertEquals(2L, RemoteConfigStore.getInt64("rc_level"))
        assertTrue(RemoteConfigStore.getBoolean("rc_on"))
        assertEquals(0.5, RemoteConfigStore.getFloat64("rc_rate"), 0.0)

        RemoteConfigStore.updateRemoteConfigFromLoginRegister(arrayOf("""{"key":"rc_name","value":"login","type":"string"}""",
            """{"key":"rc_level","value":"9","type":"int64"}""", """{"key":"rc_rate","value":"0.9","type":"float64"}"""))
        // Setting an in-app default after login does not displace the login value.
        RemoteConfigStore.setInAppDefault("rc_name", "app again")
        assertEquals("login", RemoteConfigStore.getString("rc_name"))
        assertEquals(0.9, RemoteConfigStore.getFloat64("rc_rate"), 0.0)

        // Logout drops the login layer, so rc_name falls back to "meta" and rc_level to 2.
        RemoteConfigStore.updateRemoteConfigFromLogout()
        assertEquals("meta", RemoteConfigStore.getString("rc_name"))
        assertEquals(2L, RemoteConfigStore.getInt64("rc_level"))
        // A login value with no metadata value under it gives way to the in-app default again.
        assertEquals(0.5, RemoteConfigStore.getFloat64("rc_rate"), 0.0)
        // A key with a value in no layer reads back as an empty string.
        assertEquals("", RemoteConfigStore.getString("rc_unknown"))
    }
}
