/*
 * UserPreferences backed directly by one SharedPreferences, storing values unchanged under their
 * given keys. Every write uses commit, which blocks until the data is saved, unlike LocalStorage's
 * apply.
 */
package com.solvedex.core.storage

import android.content.SharedPreferences

/**
 * Keeps each value under its plain key, as it is given.
 */
class NormalPlayerPrefs(val sharedPref: SharedPreferences) : UserPreferences {

    override fun setString(key: String, value: String) {
        sharedPref.edit().putString(key, value).commit()
    }

    /**
     * Reads with a null default and then substitutes, so a missing key gives defaultValue.
     */
    override fun getString(key: String, defaultValue: String): String =
        sharedPref.getString(key, null) ?: defaultValue

    override fun setInt(key: String, value: Int) {
        sharedPref.edit().putInt(key, value).commit()
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    override fun getInt(key: String, defaultValue: Int): Int = sharedPref.getInt(key, defaultValue)

    override fun setFloat(key: String, value: Float) {
        sharedPref.edit().putFloat(key, value).commit()
    }

    override fun getFloat(key: String, defaultValue: Float): Float = sharedPref.getFloat(key, defaultValue)

    override fun remove(key: String) {
        sharedPref.edit().remove(key).commit()
    }

    /**
     * True for a key of any type, including ones not written through this class.
     */
    override fun contain(key: String): Boolean = sharedPref.contains(key)

    override fun clear() {
        // Wipes the whole preferences file, including keys other code wrote there.
        sharedPref.edit().clear().commit()
    }
}
