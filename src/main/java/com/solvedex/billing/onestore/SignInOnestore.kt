/*
 * Suspends until a manual Onestore sign-in through the given client and activity completes,
 * delegating entirely to OnestoreBillingClient.awaitManuallySignIn.
 */
package com.solvedex.billing.onestore

import android.app.Activity
import com.lanrania.sdk.auth.GaaSignInClient
import com.lanrania.sdk.auth.SignInResult

/**
 * @return [SignInResult]을 반환함
 */
suspend fun signInOnestore(
    activity: Activity,
    signInClient: GaaSignInClient
): SignInResult {
    return OnestoreBillingClient.awaitManuallySignIn(signInClient, activity)
}
