/*
 * Sets the SDK up for the process: initialize records that it ran, keeps the application context,
 * starts the advertising-id lookup and PlayerPrefs, and builds a Koin application stored in
 * SolveDexKoinContext. colorTheme and getLocaleUpdatedContext both read the stored context, so
 * they need initialize to have been called with a non-null context first.
 */
package com.solvedex.core

import android.content.Context
import com.solvedex.auth.di.AuthModule
import com.solvedex.core.di.SolveDexCoreModule
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.core.di.SolveDexNetworkModule
import com.solvedex.core.storage.PlayerPrefs
import com.melletia.solvedex.design.theme.ColorTheme
import com.melletia.solvedex.design.theme.SolveDexColorTheme
import com.solvedex.core.util.AdvertisingIdInfo
import com.solvedex.melletia.theme.CwcColorTheme
import com.solvedex.melletia.theme.ThemeManager
import com.solvedex.melletia.theme.ThemeType
import com.solvedex.provisioning.di.ProvisioningModule
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication

object SolveDexSDK {

    var applicationContext: Context? = null
        private set
    private val sdkInitialized = AtomicBoolean(false)

    /**
     * The design colours of the theme that [ThemeManager.type] names, from the application's
     * resources.
     */
    val colorTheme: ColorTheme
        get() = when (ThemeManager.type) {
            ThemeType.SOLVEDEX -> SolveDexColorTheme(applicationContext!!)
            ThemeType.CWC -> CwcColorTheme(applicationContext!!)
        }

    @Synchronized
    fun isInitialized() = sdkInitialized.get()

    @Synchronized
    @JvmStatic
    fun initialize(applicationContext: Context? = null) {
        // The flag is set first and even when no context is given, so isInitialized reports true
        // after any call.
        sdkInitialized.set(true)

        applicationContext?.let {
            this.applicationContext = it
            AdvertisingIdInfo.getAdvertisingInfo(it)
            PlayerPrefs.initialize(it)
        }

        val koinApp = koinApplication {
            applicationContext?.let {
                androidContext(it)
            }
        }
        SolveDexKoinContext.koinApp = koinApp
        // With no context, the mocked core and provisioning modules are loaded in place of the
        // real ones.
        if (applicationContext == null || koinApp.modules(SolveDexCoreModule.module, SolveDexNetworkModule.module, ProvisioningModule.module) == null) {
            koinApp.modules(SolveDexCoreModule.mocked, SolveDexNetworkModule.module, ProvisioningModule.mocked)
        }
        // AuthModule loads in both cases, after the core and provisioning modules.
        koinApp.modules(AuthModule.module)
    }

    /**
     * Returns null until initialize has stored a context; otherwise returns a new context whose
     * configuration carries the locale of the current language from CultureManager.
     */
    fun getLocaleUpdatedContext(): Context? =
        applicationContext?.let { context ->
            val configuration = context.resources.configuration
            configuration.setLocale(CultureManager.getCurrentLanguageCode().localeValue)
            applicationContext!!.createConfigurationContext(configuration)
        }
}
