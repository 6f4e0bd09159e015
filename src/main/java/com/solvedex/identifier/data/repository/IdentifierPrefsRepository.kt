/*
 * Contract for a string key-value store set up from a Context, with nullable reads.
 */
package com.solvedex.identifier.data.repository

import android.content.Context

interface IdentifierPrefsRepository {

    fun initialize(context: Context)

    fun get(key: String): String?

    fun set(key: String, value: String)
}
