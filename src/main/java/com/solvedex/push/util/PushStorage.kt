/*
 * Persists key-value pairs in one app-private SharedPreferences file, storing booleans as the text
 * "true" or "false" and reading them back through getString.
 */
package com.solvedex.push.util

import android.content.Context

class PushStorage(context: Context) {

    private object Constants {
        val sharedPrefName = "com.melletia.plugin.OvenUnityPlayerActivity"
    }

    private val sharedPref = context.getSharedPreferences(Constants.sharedPrefName, Context.MODE_PRIVATE)

    fun setString(key:String, value:String) {
        var editor = sharedPref.edit()
        editor.putString(key, value)
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit()
    }

    fun setBool(key:String, value:Boolean) {
        setString(key,value.toString())
    }

    fun setStringSet(key:String, value:Set<String>) {
        var editor = sharedPref.edit()
        editor.putStringSet(key, value)
        editor.commit()
    }

    // A missing or null value is returned as an empty string.
    fun getString(key:String): String = sharedPref.getString(key,"").let { if (it.isNullOrEmpty()) "" else it }

    /**
     * Missing keys and any text other than "true", in any letter case, read as false.
     */
    fun getBool(key:String) = getString(key).toBoolean()

    /**
     * Returns null when the key is absent.
     */
    fun getStringSet(key:String) = sharedPref.getStringSet(key,null)
}
