/*
 * Receives Firebase Cloud Messaging callbacks and hands each incoming message, with the
 * application context, to PushDisplayManager to be shown; a new token is only passed on to the
 * base class.
 */
package com.solvedex.push.fcm

import android.content.Context
import com.solvedex.push.display.PushDisplayManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

internal class SolveDexFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        handleMessage(message)
        super.onMessageReceived(message)
    }

    private fun handleMessage(remoteMessage: RemoteMessage) {
        PushDisplayManager.displayNotification(
            remoteMessage = remoteMessage,
            context = applicationContext,
        )
    }
}
