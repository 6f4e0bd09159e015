/*
 * Runs Google sign-in by starting a small launcher activity and getting its outcome back through a
 * ResultReceiver, then maps that outcome onto a GoogleSignInDelegate. signIn builds the receiver,
 * puts it and the server client ID into the intent, and starts GoogleSignInLauncherActivity. That
 * activity opens Google's sign-in screen, reads the account from the returned intent, sends one
 * result code with a bundle, and finishes. Both sides share the bundle keys "idToken", "id" and
 * RESULT_DATA_ERROR_MESSAGE, so a change on one side must be matched on the other. signOut signs
 * the default Google client out and only logs the outcome.
 */
package com.solvedex.auth.data.datasource

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.solvedex.auth.manager.GoogleSignInDelegate
import com.solvedex.core.dispatcher.DispatcherScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

internal class GoogleSignInDataSource {
    companion object {
        /**
         * Marks failures other than a user cancel; Int.MAX_VALUE keeps it apart from RESULT_OK and
         * RESULT_CANCELED, which the receiver handles in their own branches.
         */
        const val RESULT_CODE_ERROR = Int.MAX_VALUE
        const val RESULT_DATA_ERROR_MESSAGE = "errorMessage"
    }

    fun signIn(
        activity: Activity,
        serverClientId: String,
        delegate: GoogleSignInDelegate
    ) {
        try {
            // A main-looper Handler makes onReceiveResult, and so every delegate callback, run on
            // the main thread.
            val handler = Handler(Looper.getMainLooper())
            val resultReceiver = object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            val idToken = resultData?.getString("idToken")
                            val memberId = resultData?.getString("id")
                            // The launcher checks both values before sending RESULT_OK, so this
                            // guard should not fire, but it still keeps nulls away from
                            // onSucceeded.
                            if (idToken == null || memberId == null) {
                                delegate.onFailed("Unlikely: idToken or id is null")
                                return
                            }
                            Log.d("GoogleSignInDataSource", "Google sign-in succeeded")
                            delegate.onSucceeded(idToken, memberId)
                        }
                        Activity.RESULT_CANCELED -> {
                            Log.d("GoogleSignInDataSource", "Google sign-in cancelled by user")
                            delegate.onCanceled()
                        }
                        else -> {
                            Log.e(
                                "GoogleSignInDataSource",
                                "GoogleSignInLauncherActivity failed. resultCode=$resultCode, resultData=$resultData"
                            )
                            // An error code sent without a message falls back to a placeholder, so
                            // onFailed always gets a string.
                            val errorMessage = resultData?.getString(RESULT_DATA_ERROR_MESSAGE)
                                ?: "(no error message provided)"
                            delegate.onFailed(errorMessage)
                        }
                    }
                }
            }
            val intent = Intent(activity, GoogleSignInLauncherActivity::class.java).apply {
                putExtra(GoogleSignInLauncherActivity.EXTRA_SERVER_CLIENT_ID, serverClientId)
                // ResultReceiver is Parcelable, so it can travel in the intent; the launcher reads
                // it back in onCreate.
                putExtra(GoogleSignInLauncherActivity.EXTRA_RESULT_RECEIVER, resultReceiver)
            }
            // startActivity returns at once, and the delegate is called later, when the receiver
            // gets the launcher's result. Exceptions raised while building or starting the intent
            // are caught below and passed to onFailed.
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e(
                "GoogleSignInDataSource",
                "Failed to start a GoogleSignInLauncherActivity: $e",
                e
            )
            delegate.onFailed("Failed to start a GoogleSignInLauncherActivity: $e")
        }
    }

    fun signOut(activity: Activity) {
        try {
            // Sign-out uses the DEFAULT_SIGN_IN options, not the ID-token options used for
            // sign-in. Its result is only logged, never reported to a caller.
            val googleSignInClient: GoogleSignInClient =
                GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN)
            googleSignInClient.signOut()
                .addOnSuccessListener {
                    Log.d("GoogleSignInDataSource", "Google sign-out succeeded")
                }
                .addOnFailureListener { e ->
                    Log.e("GoogleSignInDataSource", "Failed to sign out from Google: $e", e)
                }
        } catch (e: Exception) {
            Log.e("GoogleSignInDataSource", "Failed to sign out from Google: $e", e)
        }
    }

    internal class GoogleSignInLauncherActivity : AppCompatActivity() {
        companion object {
            const val EXTRA_SERVER_CLIENT_ID = "EXTRA_SERVER_CLIENT_ID"
            const val EXTRA_RESULT_RECEIVER = "EXTRA_RESULT_RECEIVER"
        }

        /**
         * Set in onCreate from the intent extra before any result is sent.
         */
        lateinit var resultReceiver: ResultReceiver

        /**
         * Registered as a field initializer, so registration happens before the activity starts,
         * as the Activity Result API requires.
         */
        private val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            DispatcherScope.mainCoroutineScope.launch {
                // Every path sends one result, and finally then finishes the activity. For
                // example, a Google task that fails with SIGN_IN_CANCELLED is sent as
                // RESULT_CANCELED, while any other ApiException is sent as RESULT_CODE_ERROR with
                // a message.
                try {
                    val googleSignInAccount =
                        GoogleSignIn.getSignedInAccountFromIntent(result.data).await()
                    val idToken = googleSignInAccount.idToken
                    val id = googleSignInAccount.id
                    // A missing token or id is thrown as IllegalStateException, so it lands in the
                    // generic catch and reaches the receiver as RESULT_CODE_ERROR.
                    if (idToken == null || id == null) {
                        throw IllegalStateException("idToken or id is null")
                    }
                    val bundle = Bundle().apply {
                        putString("idToken", idToken)
                        putString("id", id)
                    }
                    resultReceiver.send(Activity.RESULT_OK, bundle)
                } catch (e: ApiException) {
                    // Cancellation is checked first, so it is not logged as an error or sent as
                    // RESULT_CODE_ERROR.
                    if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                        resultReceiver.send(Activity.RESULT_CANCELED, null)
                        return@launch
                    }

                    Log.e(
                        "GoogleSignInDataSource",
                        "Google sign-in failed: [${e.statusCode}] ${e.message}",
                        e
                    )
                    val bundle = Bundle().apply {
                        putString(RESULT_DATA_ERROR_MESSAGE, "Google sign-in failed: $e")
                    }
                    resultReceiver.send(RESULT_CODE_ERROR, bundle)
                } catch (e: Exception) {
                    Log.e(
                        "GoogleSignInDataSource",
                        "Unexpected Google sign-in failure: $e", e
                    )
                    val bundle = Bundle().apply {
                        putString(RESULT_DATA_ERROR_MESSAGE, "Unexpected Google sign-in failure: $e")
                    }
                    resultReceiver.send(RESULT_CODE_ERROR, bundle)
                } finally {
                    // Runs after whichever result was sent, including the cancel path's early
                    // return@launch.
                    finish()
                }
            }
        }

        private fun onCreateWithResultReceiver() {
            try {
                val serverClientId = intent.getStringExtra(EXTRA_SERVER_CLIENT_ID)
                    ?: throw IllegalArgumentException("Server client ID must be provided")
                // requestIdToken makes the returned account carry the ID token that the launcher
                // callback reads.
                val gso = GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build()
                val googleSignInClient = GoogleSignIn.getClient(this, gso)
                val signInIntent = googleSignInClient.signInIntent
                launcher.launch(signInIntent)
            } catch (e: Exception) {
                Log.e(
                    "GoogleSignInDataSource",
                    "Failed to launch Google sign-in intent: $e", e
                )
                val bundle = Bundle().apply {
                    putString(RESULT_DATA_ERROR_MESSAGE, "Failed to launch Google sign-in intent: $e")
                }
                // If the sign-in intent cannot be launched, the receiver is told of the failure and
                // the activity closes.
                resultReceiver.send(RESULT_CODE_ERROR, bundle)
                finish()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            try {
                super.onCreate(savedInstanceState)
                // The non-null assertion throws if the receiver extra is missing. The catch then
                // only logs and finishes, because there is no receiver to notify, so the delegate
                // gets no callback.
                @Suppress("DEPRECATION")
                resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER)!!
                // Recreated, e.g. by rotation, the sign-in screen launched before is still open and
                // its result reaches the launcher registered again.
                if (savedInstanceState == null) onCreateWithResultReceiver()
            } catch (e: Exception) {
                Log.e(
                    "GoogleSignInDataSource",
                    "GoogleSignInLauncherActivity.onCreate failed: $e", e
                )
                finish()
            }
        }
    }
}
