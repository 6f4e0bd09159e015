/*
 * Gathers device, locale and app facts, each as a stateless call on a Context or on process-wide
 * defaults. The country lookup tries the SIM, then the network, then the configured locale, and
 * takes the first two-letter value. The language report adds the script only for Chinese. The
 * resource lookup tries mipmap before drawable.
 */
package com.solvedex.core.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Calendar
import java.util.Locale

object DeviceUtils {
    /**
     * Throws if the package manager cannot find the app's own package.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersion(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @Throws(PackageManager.NameNotFoundException::class)
    fun buildNumber(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

    fun countryISOCode(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Query first getSimCountryIso()
        val simCountryIso: String? = telephonyManager.simCountryIso
        // Only a two-letter code is accepted, so null or an empty string falls through to the next
        // source.
        if (simCountryIso != null && simCountryIso.length == 2) { // SIM country code is available
            return simCountryIso.uppercase(Locale.ENGLISH)
        }
        // Fall back to the network country, except on CDMA phones
        val countryCodeValue = if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            // On CDMA phones this reuses the SIM value already rejected above, so the check below
            // fails and the lookup falls through to the locale.
            simCountryIso
        } else {
            telephonyManager.networkCountryIso
        }
        if (countryCodeValue != null && countryCodeValue.length == 2) {
            return countryCodeValue.uppercase(Locale.ENGLISH)
        }
        // Last resort: the country of the configured locale
        @Suppress("DEPRECATION")
        val country: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0).country
        } else {
            context.resources.configuration.locale.country
        }
        // Returns an empty string when no source gives a two-letter code.
        return if (country != null && country.length == 2) {
            country.uppercase(Locale.ENGLISH)
        } else {
            ""
        }
    }

    /**
     * Gives the default zone's ID, such as "Asia/Tokyo".
     */
    fun currentTimeZoneInIANA(): String =
        Calendar.getInstance().timeZone.id

    fun currentLanguage(): String {
        val script: String? = Locale.getDefault().script

        val lang = Locale.getDefault().language.lowercase(Locale.ENGLISH)

        // For Chinese the script is appended, so zh with Hans gives "zh-Hans", and an empty script
        // gives "zh-".
        return if (lang == "zh") {
            lang + "-" + script
        } else {
            lang
        }
    }

    /**
     * Release 13 on SDK 33 gives "13(33)".
     */
    fun getAndroidAPILevel(): String = "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"

    /**
     * True only when some process at foreground importance lists this app's package.
     */
    fun isForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (activeProcess in processInfo.pkgList) {
                    if (activeProcess == context.packageName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // ユーザ設定のアプリ名を取得
    fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringID = applicationInfo.labelRes
        // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used
        // instead of a string resource.
        return if (stringID == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringID)
    }

    fun getResourceId(context: Context, resourceString: String?): Int {
        // Null or empty names return 0, the same value getIdentifier returns when nothing is
        // found.
        if (resourceString.isNullOrEmpty()) {
            return 0
        }
        val resources: Resources = context.resources
        var resId = resources.getIdentifier(resourceString, "mipmap", context.packageName)
        if (resId == 0) {
            // Drawable is searched only when no mipmap of that name exists.
            resId = resources.getIdentifier(resourceString, "drawable", context.packageName)
        }

        return resId
    }
}
