/*
 * Sets up the app's notification channels and the Firebase token, and exposes local push
 * scheduling and ad consent settings through a single process-wide instance. Construction creates
 * one PushStorage and hands it to both LocalPushManager and PushSetting, so scheduled pushes and
 * consent flags go to the same storage. The constructor creates the channels right away, then asks
 * Firebase for the token asynchronously. Callers must run initialize once, usually with an
 * application context, before getInstance; otherwise getInstance throws. Most public methods only
 * delegate, while channel creation and the notification-enabled check hold the platform logic.
 */
package com.solvedex.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.solvedex.push.constant.PushChannelConstant
import com.solvedex.push.constant.PushResourceConstant
import com.solvedex.push.local.LocalPushData
import com.solvedex.push.local.LocalPushManager
import com.solvedex.push.util.PushSetting
import com.solvedex.push.util.PushStorage
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Firebase Cloud Messaging 및 Local Push 를 관리하는 클래스
 *
 * @property pushSetting 푸시 설정을 관리하는 객체
 * @property localPushManager Local Push 를 관리하는 객체
 * @property pushStorage 푸시 사전정보를 저장 및 읽기 위한 객체
 * @property pushToken Firebase Cloud Messaging 푸시 토큰
 */
class PushManager(context: Context) {

    /**
     * Created first because the next two fields take this same instance.
     */
    private val pushStorage = PushStorage(context)
    private val localPushManager = LocalPushManager(context, pushStorage)
    private val pushSetting = PushSetting(pushStorage)

    /**
     * Stays null until the Firebase token task succeeds. Only a success listener is attached, so
     * on failure it stays null, and a read right after initialize can still see null.
     */
    var pushToken: String? = null
        private set

    /**
     * The channels are created synchronously, so on Android 8.0 and later they exist by the time
     * initialize returns.
     */
    init {
        setNotificationChannel(context)

        // 토큰을 읽어오는 부분
        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            pushToken = it
        }
    }

    // Local Push
    fun getNotificationIds(): IntArray {
        return localPushManager.notificationIds
    }

    fun saveAgreementAdDayPush(isAgreement: Boolean) {
        pushSetting.saveAgreementAdDayPush(isAgreement)
    }

    fun saveAgreementAdNightPush(isAgreement: Boolean) {
        pushSetting.saveAgreementAdNightPush(isAgreement)
    }

    fun isAgreementAdDayPush(): Boolean {
        return pushSetting.isAgreementAdDayPush()
    }

    fun isAgreementAdNightPush(): Boolean {
        return pushSetting.isAgreementAdNightPush()
    }

    /**
     * Local Push 예약
     *
     * @param notificationId 푸시 id
     * @param fireDateUtc 푸시 시간, UTC 값
     * @param title 타이틀
     * @param text 시스템 팝업의 바디
     * @param textColor 알림의 색상
     * @param iconRes drawable 폴더에 추가된 이미지 이름
     * @param soundRes raw 폴더에 추가된 사운드 이름
     * @param tag 앱이 실행되었을 때 전달할 내용
     */
    fun scheduleLocalPush(
        notificationId: Int,
        fireDateUtc: Long,
        title: String?,
        text: String?,
        textColor: String?,
        iconRes: String?,
        soundRes: String?,
        tag: String?,
    ) {
        // Arguments are mapped by name, so title and text become contentTitle and contentText.
        // Nothing is checked here, and nulls are passed on as they are.
        val localPushData = LocalPushData(
            notificationId = notificationId,
            iconRes = iconRes,
            soundRes = soundRes,
            contentTitle = title,
            contentText = text,
            textColor = textColor,
            fireDateUtc = fireDateUtc,
            tag = tag
        )
        localPushManager.schedulePush(localPushData)
    }

    /**
     * Local Push 취소
     *
     * @param notificationId 푸시 id
     */
    fun cancelLocalPush(notificationId: Int) {
        localPushManager.cancelPush(notificationId)
    }

    /**
     * 모든 Local Push 예약 취소
     */
    fun cancelAllLocalPush() {
        localPushManager.cancelAllPush()
    }

    fun containsLocalPush(notificationId: Int): Boolean {
        return localPushManager.contains(notificationId)
    }

    /**
     * Returns false when notifications are off for the whole app or when any single channel has
     * been set to IMPORTANCE_NONE. For example, if the user turns off only the Download channel,
     * the result is false. Below Android 8.0 there are no channels, so only the compat app-level
     * switch is checked.
     */
    fun isRemoteNotificationEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            if (!notificationManager.areNotificationsEnabled()) return false

            notificationManager.notificationChannels.forEach {
                if (it.importance == NotificationManager.IMPORTANCE_NONE) return false
            }

            return true
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    /**
     * Builds three channels: DEFAULT and DOWNLOAD with no sound name, and CUSTOM_SOUND pointing at
     * the raw resource named by PushResourceConstant. DOWNLOAD uses IMPORTANCE_LOW, which on
     * Android means its notifications make no sound.
     */
    private fun setNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channel = arrayOf(
            ChannelInfo(
                id = PushChannelConstant.DEFAULT.getId(),
                name = PushChannelConstant.DEFAULT.getChannel(),
                description = PushChannelConstant.DEFAULT.getChannel(),
                sound = null,
                importance = NotificationManager.IMPORTANCE_DEFAULT
            ),
            ChannelInfo(
                id = PushChannelConstant.CUSTOM_SOUND.getId(),
                name = PushChannelConstant.CUSTOM_SOUND.getChannel(),
                description = PushChannelConstant.CUSTOM_SOUND.getChannel(),
                sound = PushResourceConstant.CUSTOM_SOUND.getValue(),
                importance = NotificationManager.IMPORTANCE_DEFAULT
            ),
            ChannelInfo(
                id = PushChannelConstant.DOWNLOAD.getId(),
                name = PushChannelConstant.DOWNLOAD.getChannel(),
                description = PushChannelConstant.DOWNLOAD.getChannel(),
                sound = null,
                importance = NotificationManager.IMPORTANCE_LOW
            )
        )

        channel.forEach { createNotificationChannel(context, it) }
    }

    private fun createNotificationChannel(
        context: Context,
        channelInfo: ChannelInfo
    ) {
        // Repeats the caller's version guard, so this method is also safe to call on its own on
        // older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // 노티피케이션 채널 생성부분
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // 사운드 리소스
        var soundUri: Uri? = null
        // Looks up the raw resource id by name. getIdentifier returns 0 when the resource is
        // missing, and then soundUri stays null.
        channelInfo.sound?.let {
            val resourceId = context.resources.getIdentifier(it, "raw", context.packageName)
            if (resourceId != 0) {
                soundUri = Uri.parse("android.resource://" + context.packageName + "/" + resourceId)
            }
        }
        // Channels with no sound name, or whose raw resource is missing, get the system default
        // notification sound instead of silence.
        val channelSoundUri: Uri = soundUri ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val audioAttributes: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        val notificationChannel =
            NotificationChannel(channelInfo.id, channelInfo.name, channelInfo.importance)
        notificationChannel.description = channelInfo.description
        notificationChannel.lightColor = Color.parseColor("#FFFF5F00")
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(true)
        notificationChannel.setSound(channelSoundUri, audioAttributes)
        // For a channel id that already exists, Android does not apply changes to sound, lights or
        // vibration, so new values here only reach fresh installs or channels created for the
        // first time.
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private data class ChannelInfo(
        var id: String?,
        var name: String?,
        var description: String?,
        var sound: String?,
        var importance: Int
    )

    companion object {

        /**
         * Volatile so that the double-checked locking in initialize makes a fully built instance
         * visible to other threads.
         */
        @Volatile
        private var INSTANCE: PushManager? = null

        @JvmStatic
        fun getInstance(): PushManager {
            // Throws until initialize has run at least once in this process.
            return INSTANCE ?: throw IllegalStateException("PushManager is null")
        }

        @JvmStatic
        fun initialize(context: Context) {
            // The outer check skips the lock once the instance exists. The inner check stops two
            // threads that both passed the first check from each building a manager. Later calls,
            // even with a different context, are ignored.
            if (INSTANCE == null) {
                synchronized(PushManager::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = PushManager(context)
                    }
                }
            }
        }
    }
}
