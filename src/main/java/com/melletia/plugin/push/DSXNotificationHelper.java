/*
 * Static entry points for scheduling, cancelling and querying local notifications, reading whether
 * notifications are allowed, fetching the push token and creating notification channels.
 * Scheduling and cancelling are posted to the current activity's UI thread and handed to the
 * LocalNotificationManager singleton, which keeps the ids and sets the alarms. The id queries read
 * that singleton directly on the caller's thread. init must run first, because it gives the
 * manager the activity it needs for preferences and alarms. setNotificationChannel creates the
 * channels whose ids NotificationDisplayManager chooses from when it posts.
 */
package com.melletia.plugin.push;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;
import com.melletia.plugin.push.LocalNotification.LocalNotificationManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DSXNotificationHelper
{
	/**
	 * Channel ids registered by setNotificationChannel; NotificationDisplayManager picks Default
	 * or Custom from the sound name when no channel is given.
	 */
	public static final String ChannelIdDefault = "Default";
	public static final String ChannelIdCustomSound = "Custom";
	public static final String ChannelIdSpecial = "Special";
	public static final String ChannelDownload = "Download";

	/**
	 * Settings for one channel; sound is a raw resource name, or null to use the system default
	 * notification sound.
	 */
	private static class ChannelInfo
	{
		String id;
		String name;
		String description;
		String sound;
		int importance;
	}

	/**
	 * NOT_INITIALIZED is left in place when the reflective check throws, and it then counts as not
	 * allowed.
	 */
	private enum NotificationStatus
	{
		NOT_INITIALIZED,
		NOT_ALLOWED,
		ALLOWED,
	}

	/**
	 * Must run before scheduling. Setting the activity also merges the saved ids into the
	 * manager's set.
	 */
	public static void init()
	{
		Logger.d("Unity", "Initialize DSXNotificationHelper");
		LocalNotificationManager.getInstance().setActivity(CurrentActivity.get());
	}

	/**
	 * Reads the app-level notification setting through the compat library, using the application
	 * context.
	 */
	public static boolean isDeviceNotificationEnabled()
	{
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(CurrentActivity.get().getApplicationContext());
		return notificationManagerCompat.areNotificationsEnabled();
	}

	/**
	 * Builds the data and hands it to the manager on the UI thread, so the id is added later. A
	 * hasScheduledLocalNotification call made right after this may not see it yet. fireDateUtcMs
	 * is epoch milliseconds, and a repeatInterval of 0 means a one-shot alarm.
	 */
	public static void scheduleNotification(int notificationId, final long fireDateUtcMs, final String title, final String text, final String textColor, final String iconRes, final String soundRes, final long repeatInterval, final boolean isAdvertisement, String tag)
	{
		Logger.d("Notification",String.format("%d, %d, %s, %s, %s, %s, %s, %d, %s, %s", notificationId, fireDateUtcMs, title, text, textColor, iconRes, soundRes, repeatInterval, isAdvertisement ? "ad" : "no-ad", tag));
		CurrentActivity.get().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String titleRes = title;

				// A null or empty title falls back to the application label, looked up through its
				// string resource id.
				if (titleRes == null ||titleRes.isEmpty())
				{
					int labelRes = CurrentActivity.get().getApplicationInfo().labelRes;
					titleRes = CurrentActivity.get().getString(labelRes);
				}

				LocalNotificationData pushData = new LocalNotificationData();
				pushData.setNotificationData( notificationId,iconRes, soundRes, titleRes, text, textColor, fireDateUtcMs, repeatInterval, isAdvertisement, tag);

				LocalNotificationManager.getInstance().addLocalNotification(pushData);
			}
		});
	}

	/**
	 * Posted to the UI thread like scheduling, so the id leaves the set only once that runnable
	 * has run.
	 */
	public static void cancelScheduledLocalNotification(final int notificationID)
	{
		CurrentActivity.get().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LocalNotificationManager.getInstance().removeLocalNotification(notificationID);
			}
		});
	}

	public static void cancelAllScheduledLocalNotification()
	{
		CurrentActivity.get().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LocalNotificationManager.getInstance().removeAllLocalNotification();
			}
		});
	}

	/**
	 * Reads the manager's in-memory set on the caller's thread, so it reflects only the additions
	 * and removals the UI thread has already run.
	 */
	public static boolean hasScheduledLocalNotification(int notificationID)
	{
		return LocalNotificationManager.getInstance().hasNotificationId(notificationID);
	}

	public static int[] getNotificationIds()
	{
		return LocalNotificationManager.getInstance().getNotificationIds();
	}

	/**
	 * Asks AppOpsManager, through reflection on checkOpNoThrow and the OP_POST_NOTIFICATION
	 * constant, whether this uid and package may post notifications. Only MODE_ALLOWED returns
	 * true. Any reflection failure leaves NOT_INITIALIZED and so returns false. Releases before
	 * KitKat always report true.
	 */
	public static boolean isRemoteNotificationEnabled()
	{
		NotificationStatus notificationStatus;

		// check build version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Context appContext = CurrentActivity.get().getApplicationContext();

			AppOpsManager appOps = (AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = appContext.getApplicationInfo();
			String pkg = appContext.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			notificationStatus = NotificationStatus.NOT_INITIALIZED;

			try
			{
				Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
				// The field is static, so the object passed to getInt is ignored.
				int value = opPostNotificationValue.getInt(Integer.class);

				notificationStatus = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? NotificationStatus.ALLOWED : NotificationStatus.NOT_ALLOWED;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			notificationStatus = NotificationStatus.ALLOWED;
		}

		return (notificationStatus == NotificationStatus.ALLOWED);
	}

	/**
	 * Returns the token cached by Firebase Instance ID, which is null until a token has been
	 * issued.
	 */
	public static String getPushToken()
	{
		return FirebaseInstanceId.getInstance().getToken();
	}

	/**
	 * Creates four channels on Android O and later; before O nothing happens. Calling it again
	 * creates no duplicates. The system keeps the sound and importance a channel was first created
	 * with, so changing them here only takes effect under a new id.
	 */
	public static void setNotificationChannel(Context context)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			return;
		}

		ChannelInfo[] channels = new ChannelInfo[]
				{
						new ChannelInfo()
						{{
							id = ChannelIdDefault;
							name = "Default Channel";
							description = "Default Channel";
							sound = null;
							importance = NotificationManager.IMPORTANCE_DEFAULT;
						}},
						new ChannelInfo()
						{{
							id = ChannelIdCustomSound;
							name = "Custom Channel";
							description = "Custom Channel";
							// Raw resource name; createNotificationChannel falls back to the
							// default notification sound when no raw resource has this name.
							sound = "melletia_custom_notif_snd";
							importance = NotificationManager.IMPORTANCE_DEFAULT;
						}},
						new ChannelInfo()
						{{
							id = ChannelIdSpecial;
							name = "Special Channel";
							description = "Special Channel";
							sound = "melletia_special_notif_snd";
							importance = NotificationManager.IMPORTANCE_MAX;
						}},
						new ChannelInfo()
						{{
							id = ChannelDownload;
							name = "Download Channel";
							description = "Download Channel";
							sound = null;
							importance = NotificationManager.IMPORTANCE_LOW;
						}},
				};

		for(ChannelInfo channel : channels)
			createNotificationChannel(context, channel);
	}

	private static void createNotificationChannel(Context context, ChannelInfo channelInfo)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			return;
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = null;

		if(channelInfo.sound != null)
		{
			sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + channelInfo.sound);

			int soundid = context.getResources().getIdentifier(channelInfo.sound, "raw", context.getPackageName());

			if(soundid == 0)
			{
				sound = null;
			}

			Logger.d("notichannel", "channelid: " + channelInfo.id+"/sound : " + channelInfo.sound + "/id: " + soundid);
		}

		if(sound == null)
			sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Notification usage and sonification content type tell the system to play the channel
		// sound as a notification sound.
		AudioAttributes att = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_NOTIFICATION)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();

		// Light color, vibration and badge are the same for every channel; only id, name,
		// description, importance and sound differ.
		NotificationChannel channel = new NotificationChannel(channelInfo.id, channelInfo.name, channelInfo.importance);
		channel.setDescription(channelInfo.description);
		channel.setLightColor(Color.parseColor("#FFFF5F00"));
		channel.enableVibration(true);
		channel.setShowBadge(true);
		channel.setSound(sound, att);

		notificationManager.createNotificationChannel(channel);
	}
}
