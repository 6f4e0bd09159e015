/*
 * Contract for loading the ANDROID_ID and reading it back afterwards.
 */
package com.solvedex.identifier.data.repository

import android.content.Context

interface AndroidIdRepository {
    fun initialize(context: Context)
    fun getId(): String
}
