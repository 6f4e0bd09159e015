/*
 * Receives the broadcast fired by a scheduled alarm, rebuilds LocalPushData from the JSON extra
 * and shows it through PushDisplayManager. It then drops the notification's ID from the pending
 * set.
 */
package com.solvedex.push.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solvedex.core.util.Logger
import com.solvedex.push.constant.LocalPushIntentConstant
import com.solvedex.push.display.PushDisplayManager

/**
 * alarmMgr가 시간 맞춰서 send하는 broadcast를 받는 clazz
 *
 * */
internal class LocalPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        val json = intent.getStringExtra(LocalPushIntentConstant.JSON_OBJECT.key)
        // Without the JSON extra or a context there is nothing to show, so the broadcast is
        // ignored.
        json ?: return
        if (context == null) return

        try {
            // pushData parsing
            val pushData = LocalPushData.gson.fromJson(json, LocalPushData::class.java)

            // push 보내기
            PushDisplayManager.displayNotification(pushData, context)

            // 예약 리스트에서 삭제
            val notificationId = intent.getIntExtra(LocalPushIntentConstant.NOTIFICATION_ID.key, 0)
            // getIntExtra returns 0 when the ID extra is missing, so an ID of 0 is never removed
            // from the pending set.
            if (0 != notificationId) {
                // A fresh manager is enough, because the pending set is shared across the process.
                LocalPushManager(context).onReceive(notificationId)
            }
        } catch (e: Exception) {
            Logger.e(e.localizedMessage)
        }
    }
}
