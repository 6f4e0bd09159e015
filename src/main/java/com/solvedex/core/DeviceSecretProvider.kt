/*
 * Serves one stored device secret string through a content provider URI whose authority is derived
 * from the package name. A query returns the value from private shared preferences as a one-column
 * cursor, but only when the sort-order argument equals a fixed constant. An update stores the
 * value from the device_secret content value, and insert, delete and type lookup do nothing.
 */
package com.solvedex.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.solvedex.core.constants.DeviceSecretContract

class DeviceSecretProvider : ContentProvider() {

    private var packageName: String? = null
    private var uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    companion object {
        private const val PREF_KEY_DEVICE_SECRET = "solvedex_device_secret"
        private const val PREF_NAME = "com.melletia.plugin.devsisterscontent.prefs"
        private const val PROVIDER_TYPE_DEVICE_SECRET = 0
        internal const val SECRET_KEY = "I2HNVnU0nNMdFKhb"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun onCreate(): Boolean {
        // With a null context no URI is registered, so every match fails and query and update
        // return null and 0.
        packageName = context?.packageName
        packageName?.let {
            uriMatcher.addURI(
                DeviceSecretContract.getAuthority(it),
                "devicesecret",
                PROVIDER_TYPE_DEVICE_SECRET
            )
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // The sort-order argument is used as a gate here, not for ordering; any other value
        // returns null before the URI is matched.
        if (sortOrder != SECRET_KEY) {
            return null
        }
        return when (uriMatcher.match(uri)) {
            PROVIDER_TYPE_DEVICE_SECRET -> {
                getDeviceSecret(uri)
            }

            else -> null
        }
    }

    private fun getDeviceSecret(uri: Uri): Cursor? {
        val sharedPreferences =
            context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val value = sharedPreferences?.getString(PREF_KEY_DEVICE_SECRET, null)

        // A missing or empty stored value yields null rather than an empty cursor.
        if (value.isNullOrEmpty()) return null

        return MatrixCursor(arrayOf("device_secret")).apply {
            addRow(arrayOf(value))
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return when (uriMatcher.match(uri)) {
            PROVIDER_TYPE_DEVICE_SECRET -> {
                val sharedPreferences =
                    context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                sharedPreferences?.edit()?.let {
                    it.putString(
                        PREF_KEY_DEVICE_SECRET, values?.getAsString("device_secret")
                    ).apply()
                }
                // Returns 1 for any matching URI whether or not preferences were available; apply
                // writes asynchronously.
                1
            }

            else -> {
                0
            }
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
