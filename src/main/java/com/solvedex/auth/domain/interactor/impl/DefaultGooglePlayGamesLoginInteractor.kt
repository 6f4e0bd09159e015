/*
 * Implements the Google Play Games interactor by forwarding each call unchanged to the repository,
 * along with the same Activity and delegate. This class keeps no state and adds no checks or
 * ordering rules, so outcomes reach the caller only through the delegate, on whatever terms the
 * repository sets. Changing behaviour here means changing the repository.
 */
package com.solvedex.auth.domain.interactor.impl

import android.app.Activity
import com.solvedex.auth.data.repository.GooglePlayGamesLoginRepository
import com.solvedex.auth.domain.interactor.GooglePlayGamesLoginInteractor
import com.solvedex.auth.manager.GooglePlayGamesLoginDelegate
import com.solvedex.auth.manager.GooglePlayGamesOnlyCheckDelegate
import com.solvedex.auth.manager.GooglePlayGamesRecallSessionIdDelegate

/**
 * The repository given at construction is the only dependency.
 */
internal class DefaultGooglePlayGamesLoginInteractor(
    private val googlePlayGamesLoginRepository: GooglePlayGamesLoginRepository,
) : GooglePlayGamesLoginInteractor {
    override fun authenticate(
        activity: Activity,
        delegate: GooglePlayGamesLoginDelegate
    ) {
        googlePlayGamesLoginRepository.authenticate(activity, delegate)
    }

    override fun manuallyAuthenticate(
        activity: Activity,
        delegate: GooglePlayGamesLoginDelegate
    ) {
        googlePlayGamesLoginRepository.manuallyAuthenticate(activity, delegate)
    }

    override fun checkGPGSOnly(
        activity: Activity,
        delegate: GooglePlayGamesOnlyCheckDelegate
    ) {
        googlePlayGamesLoginRepository.checkGPGSOnly(activity, delegate)
    }

    override fun getRecallSessionId(
        activity: Activity,
        delegate: GooglePlayGamesRecallSessionIdDelegate
    ) {
        googlePlayGamesLoginRepository.getRecallSessionId(activity, delegate)
    }
}
