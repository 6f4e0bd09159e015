/*
 * Reads ANDROID_ID from secure settings in initialize and keeps it, falling back to an empty
 * string if the read throws.
 */
package com.solvedex.identifier.data.datasource

import android.content.Context
import android.provider.Settings

internal class AndroidIdDataSource {

    private lateinit var androidId: String

    fun initialize(context: Context) {
        try {
            this.androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            this.androidId = ""
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if initialize has not run.
     */
    fun getId(): String = androidId
}
