/*
 * Forwards Google sign-in and sign-out unchanged to the data source. The server client ID passes
 * through as given, and sign-in results reach the caller only through the delegate.
 */
package com.solvedex.auth.data.repository.impl

import android.app.Activity
import com.solvedex.auth.data.datasource.GoogleSignInDataSource
import com.solvedex.auth.data.repository.GoogleSignInRepository
import com.solvedex.auth.manager.GoogleSignInDelegate

internal class DefaultGoogleSignInRepository(
    private val googleSignInDataSource: GoogleSignInDataSource
) : GoogleSignInRepository {
    override fun signIn(activity: Activity, serverClientId: String, delegate: GoogleSignInDelegate) {
        googleSignInDataSource.signIn(activity, serverClientId, delegate)
    }

    override fun signOut(activity: Activity) {
        googleSignInDataSource.signOut(activity)
    }
}
