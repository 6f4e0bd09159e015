/*
 * Schedules local notifications as one-shot AlarmManager broadcasts to LocalPushReceiver and
 * tracks the IDs still pending, saving them through PushStorage so they outlast the process.
 * Scheduling or cancelling updates the in-memory set and storage at once, while the alarm work
 * itself is launched on the main coroutine scope and runs afterwards. The ID set lives in the
 * companion object, so every instance in the process shares it, and each construction merges the
 * stored IDs back in.
 */
package com.solvedex.push.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.util.Logger
import com.solvedex.push.constant.LocalPushIntentConstant
import com.solvedex.push.util.PushStorage
import kotlinx.coroutines.launch

internal class LocalPushManager(
    private val context: Context,
    private val pushStorage: PushStorage,
) {
    constructor(context: Context) : this(context, PushStorage(context))

    private object Constant {
        // Storage key for the pending ID set; IDs are saved as strings and parsed back on load.
        const val prefDataKey = "_MELLETIA_notificationIds"
    }

    // One set per process: LocalPushReceiver builds its own manager, and its removal must show in
    // PushManager's.
    private val notificationIdsSet = ids

    init {
        // save된 notificationId 불러오기
        pushStorage.getStringSet(Constant.prefDataKey)?.forEach {
            // Entries that are not valid integers are skipped; re-adding an ID already in the
            // shared set has no effect.
            it.toIntOrNull()?.let { notificationIdsSet.add(it) }
        }
    }

    /**
     * Returns a new array each time, so later changes to the set do not show in an array already
     * handed out.
     */
    val notificationIds: IntArray
        get() = notificationIdsSet.toIntArray()

    fun schedulePush(pushData: LocalPushData) {
        // Reusing an ID replaces the earlier alarm, because FLAG_CANCEL_CURRENT cancels the
        // PendingIntent with the same request code and receiver.
        setAlarm(pushData)
        notificationIdsSet.add(pushData.notificationId)
        saveNotificationIds()
    }

    fun cancelPush(notificationId: Int) {
        cancelAlarm(notificationId)
        notificationIdsSet.remove(notificationId)
        saveNotificationIds()
    }

    fun cancelAllPush() {
        notificationIdsSet.forEach {
            cancelAlarm(it)
        }
        notificationIdsSet.clear()
        saveNotificationIds()
    }

    fun contains(notificationId: Int): Boolean {
        return notificationIdsSet.contains(notificationId)
    }

    /**
     * Called by LocalPushReceiver after the alarm has fired; it only forgets the ID, because the
     * one-shot alarm needs no cancelling.
     */
    fun onReceive(notificationId: Int) {
        notificationIdsSet.remove(notificationId)
        saveNotificationIds()
    }

    private fun setAlarm(pushData: LocalPushData) {
        DispatcherScope.mainCoroutineScope.launch {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            val intent = Intent(context, LocalPushReceiver::class.java).apply {
                putExtra(LocalPushIntentConstant.NOTIFICATION_ID.key, pushData.notificationId)

                try {
                    // If serialization throws, the error is logged and no alarm is set for this
                    // notification.
                    putExtra(LocalPushIntentConstant.JSON_OBJECT.key, LocalPushData.gson.toJson(pushData))

                } catch (e: Exception) {
                    Logger.e(e.localizedMessage)
                    return@launch
                }
            }
            // Android 12 and later require an explicit mutability flag on a PendingIntent; older
            // versions use FLAG_CANCEL_CURRENT alone.
            val pendingIntentFlags = if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }

            // The notification ID serves as the request code, which keeps alarms for different
            // notifications apart, since their intents differ only in extras.
            val pendingIntent = PendingIntent.getBroadcast(
                context, pushData.notificationId, intent,
                pendingIntentFlags
            )
            // RTC reads fireDateUtc as wall-clock milliseconds since the epoch and does not wake a
            // sleeping device; a time already past fires at once.
            alarmManager.set(AlarmManager.RTC, pushData.fireDateUtc, pendingIntent)
        }
    }

    private fun cancelAlarm(notificationId: Int) {
        DispatcherScope.mainCoroutineScope.launch {
            // No extras are needed here, because PendingIntent matching ignores extras and uses
            // the receiver component and request code.
            val intent = Intent(context, LocalPushReceiver::class.java)

            val pendingIntentFlags = if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_CANCEL_CURRENT
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId, intent,
                pendingIntentFlags
            )
            pendingIntent?.apply {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(this)
            }
        }
    }

    private fun saveNotificationIds() {
        // The whole set is rewritten on every change, so storage mirrors the in-memory set.
        pushStorage.setStringSet(Constant.prefDataKey, notificationIdsSet.map { it.toString() }.toSet())
    }

    private companion object {
        val ids = mutableSetOf<Int>()
    }
}
