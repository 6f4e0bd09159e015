/*
 * Checks the push module under Robolectric. Setup initialises Firebase and the module for this
 * test's application and clears any local pushes. Tests schedule local pushes and fire their
 * alarms through the shadow AlarmManager, hand remote messages straight to the messaging service,
 * and read the posted notifications back from the shadow NotificationManager. Because PushManager
 * keeps a single instance, setup clears it by reflection before Push.initialize creates one bound
 * to the new application.
 */
package com.solvedex.push

import android.app.Application
import android.app.NotificationManager
import android.app.NotificationChannel
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.solvedex.push.fcm.SolveDexFirebaseMessagingService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val notificationManager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private lateinit var push: PushManager

    @Before
    fun setUp() {
        FirebaseApp.initializeApp(context)
        // Each test has a new application; drop the instance an earlier test initialised.
        PushManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        Push.initialize(context)
        push = PushManager.getInstance()
        // Cancelling and then idling the looper runs the work the cancel posts, so each test
        // starts with no scheduled ids.
        push.cancelAllLocalPush()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun initializeCreatesChannelsAndReportsEnabledUntilOneIsSwitchedOff() {
        // Initialisation creates exactly these three channels; adding one channel at
        // IMPORTANCE_NONE is enough to turn the enabled answer false.
        assertEquals(listOf("Custom", "Default", "Download"), notificationManager.notificationChannels.map { it.id }.sorted())
        assertTrue(push.isRemoteNotificationEnabled(context))

        notificationManager.createNotificationChannel(NotificationChannel("Off", "Off", NotificationManager.IMPORTANCE_NONE))
        assertFalse(push.isRemoteNotificationEnabled(context))
    }

    @Test
    fun localPushFiresShowsAndOpensLauncherWithPayload() {
        // Schedules id 7 one second ahead, with a red colour and a JSON payload as the last
        // argument.
        push.scheduleLocalPush(7, System.currentTimeMillis() + 1000, "Title", "Text", "#FF0000", null, null, "{\"k\":1}")
        assertTrue(push.containsLocalPush(7))
        assertArrayEquals(intArrayOf(7), push.getNotificationIds())
        shadowOf(Looper.getMainLooper()).idle()

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager)
        // Robolectric does not advance alarm time, so the test fires the next alarm by hand;
        // idling then lets the notification be posted.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(notificationManager).getNotification(7)
        assertEquals("Title", shadowOf(notification).contentTitle)
        assertEquals("Text", shadowOf(notification).contentText)
        // "#FF0000" has no alpha, so parsing adds full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), notification.color)
        assertEquals("Default", notification.channelId)
        // Once the alarm has fired, its id is no longer counted as scheduled.
        assertFalse(push.containsLocalPush(7))

        notification.contentIntent.send()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("com.melletia.push.OPEN_ACTIVITY", opened.action)
        // The payload is nested as a string value inside the notification data, which is why its
        // quotes appear escaped.
        assertTrue(opened.getStringExtra("ovensdk_notification_data")!!.contains("\"tag\":\"{\\\"k\\\":1}\""))
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!.component!!.className
        // The open action must resolve to the app's launcher activity, so tapping the notification
        // brings up the game's own entry screen.
        assertEquals(launcher, context.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
    }

    @Test
    fun cancelRemovesOneOrAllAlarms() {
        push.scheduleLocalPush(1, System.currentTimeMillis() + 1000, "a", "a", null, null, null, null)
        push.scheduleLocalPush(2, System.currentTimeMillis() + 1000, "b", "b", null, null, null, null)
        // Cancelling id 1 leaves id 2 both in the id list and as the only alarm still set.
        push.cancelLocalPush(1)
        shadowOf(Looper.getMainLooper()).idle()
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager)
        assertArrayEquals(intArrayOf(2), push.getNotificationIds())
        assertEquals(1, alarms.scheduledAlarms.size)

        push.cancelAllLocalPush()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, push.getNotificationIds().size)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    private fun deliver(sentTime: Long, vararg data: Pair<String, String>) {
        val bundle = Bundle().apply {
            // The sent time decides the notification id, as the remote message test shows.
            putLong("google.sent_time", sentTime)
            data.forEach { putString(it.first, it.second) }
        }
        Robolectric.buildService(SolveDexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
    }

    @Test
    fun remoteMessageShowsUnderIdFromSentTimeWithChannelBySound() {
        // A sound other than "default" selects the Custom channel; a sent time of 5 below gives id
        // 5, so the id follows the sent time.
        deliver(1700000000123, "title" to "T", "body" to "B", "sound" to "bell")
        val custom = shadowOf(notificationManager).getNotification(999988230)
        assertEquals("B", shadowOf(custom).contentText)
        assertEquals("Custom", custom.channelId)

        deliver(5, "body" to "B", "sound" to "default")
        assertEquals("Default", shadowOf(notificationManager).getNotification(5).channelId)
    }

    @Test
    fun remoteMessageWithoutBodyShowsNothing() {
        deliver(9, "title" to "T")
        // Without a body nothing is posted, even though a title is present.
        assertNull(shadowOf(notificationManager).getNotification(9))
    }

    @Test
    fun consentIsSavedPerDayAndNight() {
        // Day and night consent are stored separately, so setting one leaves the other as it was.
        push.saveAgreementAdDayPush(true)
        push.saveAgreementAdNightPush(false)
        assertTrue(push.isAgreementAdDayPush())
        assertFalse(push.isAgreementAdNightPush())
    }
}
