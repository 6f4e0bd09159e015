/*
 * Identifier lookups that need initialize(context) first; getAppInstalledId also reports, through
 * its IsFirstCreated argument, whether the ID was newly made.
 */
package com.solvedex.identifier.domain.interactor

import android.content.Context
import com.solvedex.identifier.domain.entity.IsFirstCreated

internal interface IdentifierInteractor {
    fun initialize(context: Context)
    val isAdTrackingEnabled: Boolean
    val advertisingId: String?
    val melletiaId: String
    val androidId: String?
    fun getAppInstalledId(isFirstCreated: IsFirstCreated): String
}
