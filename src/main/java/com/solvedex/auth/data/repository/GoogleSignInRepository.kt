/*
 * Declares Google sign-in and sign-out; sign-in results reach the caller through a delegate
 * callback.
 */
package com.solvedex.auth.data.repository

import android.app.Activity
import com.solvedex.auth.manager.GoogleSignInDelegate

interface GoogleSignInRepository {
    fun signIn(activity: Activity, serverClientId: String, delegate: GoogleSignInDelegate)

    fun signOut(activity: Activity)
}
