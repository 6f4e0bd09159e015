/*
 * Turns either a locally stored push record or an incoming FCM data message into one flat
 * PushDisplayData value for the display code to read. Both parse paths replace absent text fields
 * with empty strings, so callers test for emptiness rather than null. Both also serialize their
 * source into dataPayload, a JSON string that travels with the notification.
 */
package com.solvedex.push.display

import com.solvedex.push.constant.FCMDataMessageKey
import com.solvedex.push.local.LocalPushData
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal data class PushDisplayData(
    val notificationId: Int,
    val title: String,
    val text: String,
    val textColor: String,
    val iconRes: String,
    val soundRes: String,
    val dataPayload: String
) {

    companion object {

        private const val mod = 1000000007

        private val gson: Gson = GsonBuilder().create()

        /**
         * Always succeeds: the stored notificationId is reused unchanged, and dataPayload holds
         * the whole LocalPushData serialized with that class's own Gson instance rather than the
         * one declared here.
         */
        fun parse(localPushData: LocalPushData): PushDisplayData {
            val notificationId: Int = localPushData.notificationId
            val title: String = localPushData.contentTitle ?: ""
            val text: String = localPushData.contentText ?: ""
            val textColor: String = localPushData.textColor ?: ""
            val iconRes: String = localPushData.iconRes ?: ""
            val soundRes: String = localPushData.soundRes ?: ""
            val dataPayload: String = LocalPushData.gson.toJson(localPushData)
            return PushDisplayData(
                notificationId = notificationId,
                title = title,
                text = text,
                textColor = textColor,
                iconRes = iconRes,
                soundRes = soundRes,
                dataPayload = dataPayload
            )
        }

        /**
         * Returns null when the message has no data entries or a missing or empty body, so callers
         * can skip display. Otherwise a missing title, color, icon or sound key becomes an empty
         * string.
         */
        fun parse(remoteMessage: RemoteMessage): PushDisplayData? {
            val notificationId: Int
            val title: String
            val text: String
            val textColor: String
            val iconRes: String
            val soundRes: String
            val dataPayload: String

            val data: Map<String, String> = remoteMessage.data
            if (!data.isNullOrEmpty() && !data[FCMDataMessageKey.BODY.key].isNullOrEmpty()) {
                // sentTime is epoch milliseconds; taking it modulo 1000000007 keeps the id inside
                // Int range, e.g. 1700000000123 % 1000000007 gives 999988230. Two messages whose
                // sent times differ by a multiple of the modulus share an id and replace each
                // other.
                notificationId = (remoteMessage.sentTime % mod).toInt()
                title = data[FCMDataMessageKey.TITLE.key] ?: ""
                text = data[FCMDataMessageKey.BODY.key] ?: ""
                textColor = data[FCMDataMessageKey.COLOR.key] ?: ""
                iconRes = data[FCMDataMessageKey.ICON.key] ?: ""
                soundRes = data[FCMDataMessageKey.SOUND.key] ?: ""
                // The payload is the entire data map as a JSON object, so every key the sender
                // included, known here or not, is passed along.
                dataPayload = gson.toJson(data)
            } else {
                return null
            }

            return PushDisplayData(
                notificationId = notificationId,
                title = title,
                text = text,
                textColor = textColor,
                iconRes = iconRes,
                soundRes = soundRes,
                dataPayload = dataPayload
            )
        }
    }
}
