/*
 * A contract for PlayerPrefs-style storage in SharedPreferences: strings, ints and floats by key,
 * with removal and a full clear.
 */
package com.solvedex.core.storage

/**
 * One way of keeping PlayerPrefs values in SharedPreferences.
 */
interface UserPreferences {
    fun setString(key: String, value: String)
    /**
     * Missing keys read as "", 0 or 0f unless the caller passes its own default.
     */
    fun getString(key: String, defaultValue: String = ""): String
    fun setInt(key: String, value: Int)
    fun getInt(key: String, defaultValue: Int = 0): Int
    fun setFloat(key: String, value: Float)
    fun getFloat(key: String, defaultValue: Float = 0f): Float
    fun remove(key: String)
    fun contain(key: String): Boolean
    fun clear()
}
