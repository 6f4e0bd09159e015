/*
 * Holds one remote configuration entry as raw text and converts it to typed values on demand. The
 * numeric and boolean accessors return null when the text does not parse.
 */
package com.solvedex.core

import java.util.Locale
import kotlin.Throws
import org.json.JSONException
import org.json.JSONObject

data class RemoteConfigData (
    val key: String,
    val value: String,
    val type: String
) {
    companion object {
        /**
         * Throws JSONException if key, value or type is absent.
         */
        @Throws(JSONException::class)
        internal fun fromJsonString(jsonString: String) : RemoteConfigData {
            val jsonObject = JSONObject(jsonString)

            val key = jsonObject.getString("key")
            val value = jsonObject.getString("value")
            val type = jsonObject.getString("type")

            return RemoteConfigData(key, value, type)
        }
    }

    /**
     * Only whole numbers parse, so "3.5" gives null.
     */
    fun getLong() : Long? {
        return value.toLongOrNull()
    }

    @Suppress("unused")
    fun getDouble() : Double? {
        return value.toDoubleOrNull()
    }

    @Suppress("unused")
    fun getString() : String {
        return value
    }

    fun getBoolean() : Boolean? {
        // Lower-casing in the English locale accepts "TRUE" as true on any device; "yes" still
        // gives null.
        return value.lowercase(Locale.ENGLISH).toBooleanStrictOrNull()
    }
}
