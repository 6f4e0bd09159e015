/*
 * These tests check that AuthManager.signIn hands a Google sign-in result to GoogleSignInDelegate
 * exactly once. signIn() checks that the host starts GoogleSignInLauncherActivity and builds that
 * activity from the started intent. It then takes the sign-in screen that the launcher started for
 * a result and returns resultCode and data to it, as Play services would. Answers are gathered in
 * `answers`. With `rotated`, the launcher is recreated before the result arrives, to show that it
 * opens no second screen and still answers once.
 */
package com.solvedex.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.solvedex.auth.data.datasource.GoogleSignInDataSource
import com.solvedex.auth.manager.AuthManager
import com.solvedex.auth.manager.GoogleSignInDelegate
import com.solvedex.core.SolveDexSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleSignInTest {
    private val answers = mutableListOf<String>()

    /** Signs in through AuthManager and answers the Google sign-in screen as Play services would. */
    private fun signIn(resultCode: Int, data: Intent?, rotated: Boolean = false): List<String> {
        // This runs on every call, so each test initializes the SDK before signIn.
        SolveDexSDK.initialize(ApplicationProvider.getApplicationContext<Context>())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthManager.signIn(host, "web-client-id", object : GoogleSignInDelegate {
            override fun onSucceeded(idToken: String, memberId: String) { answers += "ok $idToken $memberId" }
            override fun onCanceled() { answers += "cancel" }
            override fun onFailed(errorMessage: String) { answers += "failed" }
        })
        val started = shadowOf(host).nextStartedActivity
        assertEquals(GoogleSignInDataSource.GoogleSignInLauncherActivity::class.java.name, started.component!!.className)
        val controller = Robolectric.buildActivity(GoogleSignInDataSource.GoogleSignInLauncherActivity::class.java, started).setup()
        // The request code and intent of the first sign-in screen are kept, because a recreated
        // launcher must accept that screen's result.
        val signInScreen = shadowOf(controller.get()).nextStartedActivityForResult
        val launcher = if (rotated) controller.recreate().get() else controller.get()
        // Recreated, the launcher opens no second sign-in screen and takes the first one's result.
        if (rotated) assertTrue(generateSequence { shadowOf(launcher).nextStartedActivityForResult }.none { it.intent.filterEquals(signInScreen.intent) })
        shadowOf(launcher).callOnActivityResult(signInScreen.requestCode, resultCode, data)
        // This polls up to 50 times: it idles the main looper, then sleeps 20 ms, and stops once
        // any answer has arrived.
        repeat(50) { if (answers.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // The launcher finishes whatever the outcome, whether success, cancel or failure.
        assertTrue(launcher.isFinishing)
        return answers
    }

    @Test
    fun signedInAccountReachesTheDelegate() {
        // The JSON's tokenId and id reach the delegate as idToken and memberId, giving "ok
        // id-token 1234".
        val account = GoogleSignInAccount.zab("""{"id":"1234","tokenId":"id-token","expirationTime":4102444800,"obfuscatedIdentifier":"x","grantedScopes":[]}""")
        assertEquals(listOf("ok id-token 1234"), signIn(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account)))
    }

    @Test
    fun aSignInScreenRotatedAnswersOnce() {
        val cancelled = Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        assertEquals(listOf("cancel"), signIn(Activity.RESULT_CANCELED, cancelled, rotated = true))
    }

    @Test
    fun cancelAndFailureReachTheDelegate() {
        val cancelled = Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        assertEquals(listOf("cancel"), signIn(Activity.RESULT_CANCELED, cancelled))
        answers.clear()
        // RESULT_CANCELED with no status extra is reported as a failure, not a cancel. Only the
        // SIGN_IN_CANCELLED status in the extras leads to onCanceled.
        assertEquals(listOf("failed"), signIn(Activity.RESULT_CANCELED, null))
    }
}
