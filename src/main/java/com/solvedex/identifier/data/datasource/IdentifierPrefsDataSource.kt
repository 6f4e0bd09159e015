/*
 * Keeps string values by key in a private SharedPreferences file. initialize must run before get
 * or set, or the lateinit field is unset and access throws. Writes use apply.
 */
package com.solvedex.identifier.data.datasource

import android.content.Context
import android.content.SharedPreferences

internal class IdentifierPrefsDataSource {

    private lateinit var sharedPreferences: SharedPreferences

    fun initialize(context: Context) {
        sharedPreferences = context.getSharedPreferences("com.solvedex.identifier.prefs", Context.MODE_PRIVATE)
    }

    /**
     * A key that was never set reads as null.
     */
    fun get(key: String): String? = sharedPreferences.getString(key, null)

    fun set(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
