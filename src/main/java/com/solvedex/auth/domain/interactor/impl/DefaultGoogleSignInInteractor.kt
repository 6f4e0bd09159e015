/*
 * Implements Google sign-in by passing the Activity, server client id and delegate straight to the
 * repository. Sign-out likewise forwards only the Activity. Neither call returns anything here, so
 * sign-in results come back only through the delegate.
 */
package com.solvedex.auth.domain.interactor.impl

import android.app.Activity
import com.solvedex.auth.data.repository.GoogleSignInRepository
import com.solvedex.auth.domain.interactor.GoogleSignInInteractor
import com.solvedex.auth.manager.GoogleSignInDelegate

internal class DefaultGoogleSignInInteractor(
    private val googleSignInRepository: GoogleSignInRepository,
) : GoogleSignInInteractor {
    override fun signIn(
        activity: Activity,
        serverClientId: String,
        delegate: GoogleSignInDelegate
    ) {
        googleSignInRepository.signIn(activity, serverClientId, delegate)
    }

    override fun signOut(activity: Activity) {
        googleSignInRepository.signOut(activity)
    }
}
