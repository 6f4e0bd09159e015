/*
 * Holds one scheduled local notification, which LocalPushManager turns into JSON with the shared
 * Gson instance for the alarm intent and LocalPushReceiver parses back.
 */
package com.solvedex.push.local

import com.google.gson.Gson
import com.google.gson.GsonBuilder

data class LocalPushData(
    val notificationId: Int,
    val iconRes: String?,
    val soundRes: String?,
    val contentTitle: String?,
    val contentText: String?,
    val textColor: String?,
    val fireDateUtc: Long,
    val tag: String?,
) {
    companion object {
        val gson: Gson = GsonBuilder().create()
    }
}
