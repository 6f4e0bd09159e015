/*
 * Contract for starting the advertising id lookup and reading its id and tracking flag.
 */
package com.solvedex.identifier.data.repository

import android.content.Context

interface AdvertisingIdRepository {

    fun initialize(context: Context)

    fun getId(): String

    fun isAdTrackingEnabled(): Boolean
}
