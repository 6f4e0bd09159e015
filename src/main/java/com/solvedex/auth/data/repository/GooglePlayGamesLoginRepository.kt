/*
 * Declares the Play Games sign-in contract. Every operation except isLinkedGPGSOnly takes an
 * Activity and reports back through a delegate callback rather than a return value.
 * isLinkedGPGSOnly answers synchronously with a Boolean.
 */
package com.solvedex.auth.data.repository

import android.app.Activity
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate

interface GooglePlayGamesLoginRepository {
    fun authenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate)

    fun manuallyAuthenticate(activity: Activity, delegate: GooglePlayGamesLoginDelegate)

    fun checkGPGSOnly(activity: Activity, delegate: GooglePlayGamesOnlyCheckDelegate)

    fun isLinkedGPGSOnly(): Boolean

    fun getRecallSessionId(activity: Activity, delegate: GooglePlayGamesRecallSessionIdDelegate)
}
