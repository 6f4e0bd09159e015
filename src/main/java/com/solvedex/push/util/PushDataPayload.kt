/*
 * Builds the JSON string handed to push callbacks in two ways. From an FCM RemoteMessage, title
 * and body come from their data keys and the rest of the data map is nested as a JSON string. From
 * local push data, the tag fills the data field. Both paths share one Gson instance and serialize
 * a PushDataPayload.
 */
package com.solvedex.push.util

import com.solvedex.push.constant.FCMDataMessageKey
import com.solvedex.push.local.LocalPushData
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder

data class PushDataPayload(
    val notificationId: Int,
    val title: String,
    val body: String,
    val data: String,
) {
    companion object {
        private val gson = GsonBuilder().create()
        fun toPayload(
            notificationId: Int,
            remoteMessage: RemoteMessage
        ): String {
            // A missing key becomes an empty string rather than null.
            val title = remoteMessage.data[FCMDataMessageKey.TITLE.key] ?: ""
            val body = remoteMessage.data[FCMDataMessageKey.BODY.key] ?: ""

            // the remaining keys are passed on as the custom data
            val data = remoteMessage.data.toMutableMap().apply {
                // This works on a copy, so the message's own map is unchanged; for example,
                // {title, body, k:"v"} leaves data as {"k":"v"}.
                remove(FCMDataMessageKey.TITLE.key)
                remove(FCMDataMessageKey.BODY.key)
                remove(FCMDataMessageKey.USE_CUSTOM_SOUND.key)
            }

            val payload = PushDataPayload(
                notificationId = notificationId,
                title = title,
                body = body,
                data = gson.toJson(data) ?: "",
            )
            return gson.toJson(payload)
        }

        fun toPayload(localPushData: LocalPushData): String {
            // Here data carries the tag text as-is, not a JSON-encoded map.
            val payload = PushDataPayload(
                notificationId = localPushData.notificationId,
                title = localPushData.contentTitle ?: "",
                body = localPushData.contentText ?: "",
                data = localPushData.tag ?: "",
            )
            return gson.toJson(payload)
        }
    }
}
