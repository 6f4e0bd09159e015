/*
 * Launches OvenUnityPlayerActivity under Robolectric and checks what reaches Unity. unity() runs
 * queued main-looper work, then collects, in order, the payloads sent to one Unity method. Each
 * test starts from an empty message list.
 */
package com.melletia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.provisioning.Terms;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import androidx.test.core.app.ApplicationProvider;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OvenUnityPlayerActivityTest {

	@Before
	public void setUp() {
		UnityPlayer.messages.clear();
	}

	private List<String> unity(String method) {
		// Idling first runs work posted to the main thread, so its messages are in the list.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> params = new ArrayList<>();
		for (String[] m : UnityPlayer.messages) if (m[1].equals(method)) params.add(m[2]);
		return params;
	}

	@Test
	public void launchSetsUpEveryHelperClearsALoneNotificationAndPassesSignInResults() {
		Context context = ApplicationProvider.getApplicationContext();
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		// A notification is posted before launch so the test can see the launch clear it. Its
		// builder names a channel, so the channel is created first.
		notifications.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
		notifications.notify(1, new Notification.Builder(context, "c").setSmallIcon(android.R.drawable.star_on).build());

		// Launched with the package's launcher intent.
		ActivityController<OvenUnityPlayerActivity> launch = Robolectric.buildActivity(OvenUnityPlayerActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();

		assertSame(launch.get(), UnityPlayer.currentActivity);
		assertTrue(CurrentActivity.isRunning());
		assertNotNull(Terms.sharedInstance());
		// The notification posted above is gone after setup.
		assertEquals(0, notifications.getActiveNotifications().length);

		// Only Google sign-in's own request code reaches GoogleSignInHelper.
		launch.get().onActivityResult(1, android.app.Activity.RESULT_CANCELED, null);
		// A canceled result with no data is reported as failure code 8. The result with code 1
		// adds nothing, so exactly one payload is listed.
		launch.get().onActivityResult(9001, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(List.of("8"), unity("OnGoogleSignInFailed"));
		launch.pause().stop().destroy();
	}

	@Test
	public void aTappedPushReachesUnityOnce() {
		// The first tap starts the app; the second reaches it running.
		ActivityController<OvenUnityPlayerActivity> launch = Robolectric.buildActivity(OvenUnityPlayerActivity.class,
				new Intent("com.melletia.push.OPEN_ACTIVITY").putExtra("ovensdk_notification_data", "{\"id\":6}")).setup();
		// The second tap comes in as a new intent, and its payload is passed on too.
		launch.newIntent(new Intent("com.melletia.push.OPEN_ACTIVITY").putExtra("ovensdk_notification_data", "{\"id\":7}"));
		// An intent with the action but no notification data sends nothing, so only two payloads
		// are listed.
		launch.newIntent(new Intent("com.melletia.push.OPEN_ACTIVITY"));

		assertEquals(List.of("{\"id\":6}", "{\"id\":7}"), unity("OnPushClicked"));
	}

	@Test
	public void aConfigurationChangeIsSentToUnity() {
		ActivityController<OvenUnityPlayerActivity> launch = Robolectric.buildActivity(OvenUnityPlayerActivity.class).setup();
		// A copy of the current configuration with only the orientation changed.
		Configuration landscape = new Configuration(launch.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		launch.configurationChange(landscape);

		// One change gives exactly one message, with an empty payload.
		assertEquals(List.of(""), unity("OnConfigurationChanged"));
	}
}
