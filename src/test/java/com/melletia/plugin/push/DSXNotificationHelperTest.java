/*
 * Robolectric tests that drive DSXNotificationHelper's local notifications through the shadow
 * AlarmManager and read back what the shadow NotificationManager posts. setUp starts a
 * BaseUnityPlayerActivity, creates the channels, initializes the helper and clears any schedules,
 * so each test starts with no ids and no alarms. A test schedules, pauses the activity to send the
 * app to the background, then fires the next alarm by hand. A notification is expected only while
 * paused. The class also covers channel creation, the enabled-state queries, FCM data messages
 * handled by MyFirebaseMessagingListenerService, and the stored day and night consent flags.
 */
package com.melletia.plugin.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.melletia.plugin.base.BaseUnityPlayerActivity;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.push.LocalNotification.LocalNotificationManager;
import com.melletia.plugin.push.fcm.MyFirebaseMessagingListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DSXNotificationHelperTest {

    private ActivityController<BaseUnityPlayerActivity> controller;
    private Context context;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BaseUnityPlayerActivity.class).setup();
        context = controller.get().getApplicationContext();
        CurrentActivity.setIsRunningState(true);
        DSXNotificationHelper.setNotificationChannel(context);
        DSXNotificationHelper.init();
        // Empties any ids and alarms the helper still holds from an earlier test, so
        // getNotificationIds and the alarm counts start from zero.
        DSXNotificationHelper.cancelAllScheduledLocalNotification();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fires only the earliest alarm, then idles the main looper so work posted by the receiver,
     * such as posting the notification, runs before the caller asserts.
     */
    private void fireNextAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueLocalNotificationShowsInBackgroundAndOpensLauncher() {
        // Arguments include id 3, a due time one second ahead and a colour string. The eighth
        // argument is the repeat period in ms: 0 here makes a one-shot, while the repeating test
        // passes 60000.
        DSXNotificationHelper.scheduleNotification(3, System.currentTimeMillis() + 1000, "Title", "Text", "#00FF00", null, null, 0, false, "tag");
        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(3));
        assertArrayEquals(new int[] {3}, DSXNotificationHelper.getNotificationIds());

        // Pausing puts the app in the background; while resumed, a fired alarm posts nothing.
        controller.pause();
        fireNextAlarm();

        Notification notification = notifications.getNotification(3);
        assertEquals("Title", shadowOf(notification).getContentTitle());
        assertEquals("Text", shadowOf(notification).getContentText());
        // "#00FF00" has no alpha digits, so the expected colour is the opaque 0xFF00FF00.
        assertEquals(0xFF00FF00, notification.color);
        assertEquals(DSXNotificationHelper.ChannelIdDefault, notification.getChannelId());
        // A one-shot id is dropped from the schedule once its alarm has fired.
        assertFalse(DSXNotificationHelper.hasScheduledLocalNotification(3));

        try {
            // send() throws a checked exception, which is rethrown as AssertionError so the test
            // fails with its cause.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent opened = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals("com.melletia.push.OPEN_ACTIVITY", opened.getAction());
        // The tag given when scheduling comes back inside the JSON data extra of the launch
        // intent.
        assertTrue(opened.getStringExtra(NotificationDisplayManager.intentExtraKeyForData).contains("\"tag\":\"tag\""));
    }

    @Test
    public void aOneShotAlarmFiredWithNoActivityIsForgotten() throws Exception {
        DSXNotificationHelper.scheduleNotification(6, System.currentTimeMillis() + 1000, "T", "After a restart", null, null, null, 0, false, null);
        controller.pause();
        // The app's process was killed: the alarm starts a fresh one, whose manager has no activity.
        LocalNotificationManager manager = LocalNotificationManager.getInstance();
        // The private fields are reached by name through reflection, so renaming either one makes
        // this test fail with NoSuchFieldException.
        Field activity = LocalNotificationManager.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        activity.set(manager, null);
        Field ids = LocalNotificationManager.class.getDeclaredField("mNotificationIds");
        ids.setAccessible(true);
        ((java.util.Set<?>) ids.get(manager)).clear();
        fireNextAlarm();
        // The notification is still posted even though the manager has no activity and no known
        // ids.
        assertEquals("After a restart", shadowOf(notifications.getNotification(6)).getContentText());

        // init runs again, as a new process would, and the fired one-shot id must not come back.
        DSXNotificationHelper.init();
        assertFalse(DSXNotificationHelper.hasScheduledLocalNotification(6));
    }

    @Test
    public void foregroundSkipsAndRepeatingKeepsItsId() {
        DSXNotificationHelper.scheduleNotification(4, System.currentTimeMillis() + 1000, "T", "In front", null, null, null, 0, false, null);
        fireNextAlarm();
        assertNull(notifications.getNotification(4));

        // Naming a sound ("bell") moves the notification to the custom-sound channel. The 60000 ms
        // period keeps id 5 scheduled after it fires.
        DSXNotificationHelper.scheduleNotification(5, System.currentTimeMillis() + 1000, "T", "Every minute", null, null, "bell", 60000, false, null);
        controller.pause();
        fireNextAlarm();
        assertEquals(DSXNotificationHelper.ChannelIdCustomSound, notifications.getNotification(5).getChannelId());
        assertTrue(DSXNotificationHelper.hasScheduledLocalNotification(5));
    }

    @Test
    public void cancelRemovesOneOrAll() {
        DSXNotificationHelper.scheduleNotification(1, System.currentTimeMillis() + 1000, "a", "a", null, null, null, 0, false, null);
        DSXNotificationHelper.scheduleNotification(2, System.currentTimeMillis() + 1000, "b", "b", null, null, null, 0, false, null);
        DSXNotificationHelper.cancelScheduledLocalNotification(1);
        assertArrayEquals(new int[] {2}, DSXNotificationHelper.getNotificationIds());
        // Cancelling id 1 leaves exactly one alarm, so each scheduled id owns its own alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        DSXNotificationHelper.cancelAllScheduledLocalNotification();
        assertEquals(0, DSXNotificationHelper.getNotificationIds().length);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void channelsAndNotificationStatus() {
        // Sorting the ids makes the check independent of the order in which the channels were
        // created.
        String[] ids = notifications.getNotificationChannels().stream().map(c -> ((android.app.NotificationChannel) c).getId()).sorted().toArray(String[]::new);
        assertEquals(Arrays.asList("Custom", "Default", "Download", "Special"), Arrays.asList(ids));
        assertTrue(DSXNotificationHelper.isRemoteNotificationEnabled());
        assertTrue(DSXNotificationHelper.isDeviceNotificationEnabled());
        notifications.setNotificationsEnabled(false);
        assertFalse(DSXNotificationHelper.isDeviceNotificationEnabled());

        FirebaseApp.initializeApp(context);
        // FirebaseApp must be initialized before the token is read; the test expects no token yet.
        assertNull(DSXNotificationHelper.getPushToken());
    }

    /**
     * keyValues alternate key, value, key, value. google.sent_time carries sentTime, and the tests
     * expect the posted notification id to equal it, for example message(12, ...) posts id 12.
     */
    private static RemoteMessage message(long sentTime, String... keyValues) {
        Bundle bundle = new Bundle();
        bundle.putLong("google.sent_time", sentTime);
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void fcmDataMessageShowsInBackgroundOnly() {
        MyFirebaseMessagingListenerService service = Robolectric.buildService(MyFirebaseMessagingListenerService.class).create().get();
        // The activity is still resumed here, so the data message posts nothing.
        service.onMessageReceived(message(11, "title", "T", "body", "B"));
        assertNull(notifications.getNotification(11));

        controller.pause();
        // isSpecial "true" selects the special channel. An extra pair such as k/v is expected in
        // the intent's JSON data.
        service.onMessageReceived(message(12, "title", "T", "body", "B", "isSpecial", "true", "k", "v"));
        Notification notification = notifications.getNotification(12);
        assertEquals("T", shadowOf(notification).getContentTitle());
        assertEquals("B", shadowOf(notification).getContentText());
        assertEquals(DSXNotificationHelper.ChannelIdSpecial, notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(NotificationDisplayManager.intentExtraKeyForData).contains("\"k\":\"v\""));

        // Called directly with a title and no body while paused; no notification 13 is expected.
        MyFirebaseMessagingListenerService.handlingMessage(message(13, "title", "T"), context);
        assertNull(notifications.getNotification(13));
    }

    @Test
    public void consentIsSavedPerDayAndNight() {
        // onCreate is called before the flags are saved; the day and night flags are stored and
        // read separately.
        PushNotification.onCreate();
        PushNotification.SaveAgreementAdDayPush(true);
        PushNotification.SaveAgreementAdNightPush(false);
        assertTrue(PushNotification.IsAgreementAdDayPush());
        assertFalse(PushNotification.IsAgreementAdNightPush());
    }
}
