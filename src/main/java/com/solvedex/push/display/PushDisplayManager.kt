/*
 * Builds and posts a system notification from PushDisplayData, reached through overloads that
 * first parse a LocalPushData or a RemoteMessage. The main method builds an activity intent
 * carrying the JSON payload, picks a sound and a matching channel, and fills a blank title with
 * the application name. It then posts the notification under its own id and a group summary under
 * one fixed id, so every post joins one bundle.
 */
package com.solvedex.push.display

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solvedex.core.util.DeviceUtils
import com.solvedex.core.util.Logger
import com.solvedex.push.constant.PushChannelConstant
import com.solvedex.push.constant.PushResourceConstant
import com.solvedex.push.local.LocalPushData
import com.google.firebase.messaging.RemoteMessage

internal object PushDisplayManager {

    /**
     * The Boolean result is discarded here, so the caller never learns whether posting succeeded.
     */
    fun displayNotification(notificationData: LocalPushData, context: Context) {
        displayNotification(PushDisplayData.parse(notificationData), context)
    }

    fun displayNotification(remoteMessage: RemoteMessage, context: Context) {
        // A null parse, meaning there was no usable body, ends silently with nothing posted.
        PushDisplayData.parse(remoteMessage)?.let {
            displayNotification(pushDisplayData = it, context = context)
        }
    }

    /**
     * Returns false without posting when the text is empty, and also after logging when any step
     * throws; true is returned only once the notify calls have run.
     */
    fun displayNotification(pushDisplayData: PushDisplayData, context: Context): Boolean {
        return try {
            val title: String
            val text: String = pushDisplayData.text
            if (text.isEmpty()) return false

            val icon: Int
            val intent = Intent(Constant.NOTIFICATION_INTENT_ACTION_NAME)
            intent.setPackage(context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            if (pushDisplayData.dataPayload.isNotEmpty()) {
                intent.putExtra(Constant.INTENT_EXTRA_KEY_FOR_DATA, pushDisplayData.dataPayload)
            }

            val intentFlag =
                if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                    // Android 12 (API 31) and above require an explicit mutability flag.
                    // CANCEL_CURRENT replaces an earlier pending intent with the same request
                    // code, so the new payload extra is used.
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                }

            // Using the notification id as the request code gives distinct ids distinct pending
            // intents, so one tap does not open with another notification's payload.
            val pendingIntent = PendingIntent.getActivity(
                context, pushDisplayData.notificationId, intent, intentFlag
            )

            val soundRes: String = pushDisplayData.soundRes
            // A blank sound name or the literal "default" selects the system notification sound;
            // any other value is looked up by name as a raw resource.
            val useDefaultSound: Boolean = soundRes.isEmpty() || soundRes == Constant.DEFAULT
            val soundResId: Int = context.resources
                .getIdentifier(pushDisplayData.soundRes, "raw", context.packageName)
            val soundUri = if (useDefaultSound) {
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } else {
                Uri.parse("android.resource://" + context.packageName + "/" + soundResId)
            }

            // The channel follows the same flag, since on Android 8 and above the channel's sound
            // setting takes precedence over setSound on the builder.
            val channelId =
                if (!useDefaultSound) PushChannelConstant.CUSTOM_SOUND.getId()
                else PushChannelConstant.DEFAULT.getId()

            val originalTitle = pushDisplayData.title
            title = if (originalTitle.isEmpty()) {
                DeviceUtils.getApplicationName(context)
            } else originalTitle

            // 그룹생성
            val groupNotification = NotificationCompat.Builder(
                context, channelId
            ).setGroup(Constant.NOTIFICATION_GROUP_KEY)
                .setGroupSummary(true).setContentIntent(pendingIntent)
                .setAutoCancel(true)


            val innerNotification = NotificationCompat.Builder(
                context, channelId
            ).setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setSound(soundUri)
                .setGroup(Constant.NOTIFICATION_GROUP_KEY)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)

            val packageName: String = context.packageName
            val applicationInfo: ApplicationInfo =
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

            icon = applicationInfo.icon
            // A named small-icon resource is used when it resolves to a nonzero id; otherwise both
            // builders fall back to the application icon.
            val resourceId = DeviceUtils.getResourceId(context, PushResourceConstant.SMALL_ICON.getValue())
            if (resourceId != 0) {
                groupNotification.setSmallIcon(resourceId)
                innerNotification.setSmallIcon(resourceId)
            } else {
                groupNotification.setSmallIcon(icon)
                innerNotification.setSmallIcon(icon)
            }


            // 안드로이드 상태바 확장기능 적용
            innerNotification.setStyle(NotificationCompat.BigTextStyle().bigText(text))

            // A color string that Color.parseColor cannot read throws IllegalArgumentException,
            // which is caught so the notification still posts without an accent color.
            pushDisplayData.textColor
                .takeIf { it.isNotEmpty() }
                ?.let { textColor ->
                    try {
                        innerNotification.setColor(Color.parseColor(textColor))
                    } catch (e: IllegalArgumentException) { }
                }

            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // innerNotification
            notificationManager.notify(pushDisplayData.notificationId, innerNotification.build())

            // group summary is posted under a fixed id
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationManager.notify(1353700112, groupNotification.build())
            }

            true
        } catch (exception: Exception) {
            Logger.e("fail to create notification: $exception")
            false
        }
    }

    private object Constant {
        const val NOTIFICATION_GROUP_KEY = "melletia_notification_group_key"
        const val INTENT_EXTRA_KEY_FOR_DATA = "ovensdk_notification_data"
        const val NOTIFICATION_INTENT_ACTION_NAME = "com.melletia.push.OPEN_ACTIVITY"
        const val DEFAULT = "default"
    }
}
