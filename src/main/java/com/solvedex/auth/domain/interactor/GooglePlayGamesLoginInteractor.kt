/*
 * Declares the Google Play Games login operations. Each one takes the current Activity and reports
 * its outcome through a delegate callback instead of a return value, so callers must supply the
 * matching delegate type.
 */
package com.solvedex.auth.domain.interactor

import android.app.Activity
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate

internal interface GooglePlayGamesLoginInteractor {
    fun authenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate)
    fun manuallyAuthenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate)
    fun checkGPGSOnly(activity: Activity, delegate: GooglePlayGamesOnlyCheckDelegate)
    fun getRecallSessionId(activity: Activity, delegate: GooglePlayGamesRecallSessionIdDelegate)
}
