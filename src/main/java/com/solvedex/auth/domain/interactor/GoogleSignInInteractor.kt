/*
 * Declares Google sign-in and sign-out. Sign-in needs a server client id and answers through a
 * delegate.
 */
package com.solvedex.auth.domain.interactor

import android.app.Activity
import com.solvedex.auth.manager.GoogleSignInDelegate

interface GoogleSignInInteractor {
    fun signIn(
        activity: Activity,
        serverClientId: String,
        delegate: GoogleSignInDelegate
    )

    fun signOut(activity: Activity)
}
