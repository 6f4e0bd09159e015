/*
 * Adapts the Play Games data source to the repository interface by forwarding every call with its
 * arguments unchanged. Delegate callbacks, threading and Activity handling are therefore decided
 * entirely by the data source.
 */
package com.solvedex.auth.data.repository.impl

import android.app.Activity
import com.solvedex.auth.data.datasource.GooglePlayGamesLoginDataSource
import com.solvedex.auth.data.repository.GooglePlayGamesLoginRepository
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate

class DefaultGooglePlayGamesLoginRepository(
    private val googlePlayGamesLoginDataSource: GooglePlayGamesLoginDataSource
) : GooglePlayGamesLoginRepository {
    override fun authenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate) {
        googlePlayGamesLoginDataSource.authenticate(activity, delegate)
    }

    override fun manuallyAuthenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate) {
        googlePlayGamesLoginDataSource.manuallyAuthenticate(activity, delegate)
    }

    override fun checkGPGSOnly(activity: Activity, delegate: GooglePlayGamesOnlyCheckDelegate) {
        googlePlayGamesLoginDataSource.checkGPGSOnly(activity, delegate)
    }

    /**
     * Reads a property of the data source instead of making a call, so the answer is whatever
     * value the data source holds at that moment. No Activity or delegate is involved.
     */
    override fun isLinkedGPGSOnly(): Boolean {
        return googlePlayGamesLoginDataSource.isLinkedGPGSOnly
    }

    override fun getRecallSessionId(activity: Activity, delegate: GooglePlayGamesRecallSessionIdDelegate) {
        googlePlayGamesLoginDataSource.getRecallSessionId(activity, delegate)
    }
}
