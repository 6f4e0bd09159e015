/*
 * Keeps the set of scheduled local notification ids and the alarms that fire them. One lazily
 * created instance holds the activity, which serves as its preferences file and as the context for
 * alarms and pending intents. setActivity must be called before adding, and it merges the ids
 * saved in those preferences into the in-memory set. Each add or remove rewrites the whole set to
 * preferences. Each alarm is a broadcast to LocalNotificationReceiver whose pending-intent request
 * code is the notification id, which is how removal finds it again.
 */
package com.melletia.plugin.push.LocalNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.melletia.plugin.base.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class LocalNotificationManager
{
	/**
	 * Preference key under which the ids are stored as a set of decimal strings.
	 */
	private static final String prefDataKey = "_MELLETIA_notificationIds";

	/**
	 * Holder idiom: the instance is created on the first getInstance call, under the class-loading
	 * lock.
	 */
	private static class LocalNotificationManagerLoader {

		private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();
	}

	Activity mActivity;

	/**
	 * Ids currently scheduled; the preferences copy is rewritten from this set after every change.
	 */
	HashSet<Integer> mNotificationIds;

	private LocalNotificationManager()
	{
		// While the holder class is initialising INSTANCE is still null, so this passes; any later
		// construction, such as by reflection, throws.
		if ( LocalNotificationManagerLoader.INSTANCE != null )
		{
			throw new IllegalStateException("Already instantiated");
		}

		mNotificationIds = new HashSet<Integer>();
	}

	public static LocalNotificationManager getInstance()
	{
		return LocalNotificationManagerLoader.INSTANCE;
	}

	public void setActivity(Activity activity)
	{
		mActivity = activity;
		loadNotificationIds();
	}

	/**
	 * Copies the set into an array; the order follows the set's iteration, not the order of
	 * scheduling.
	 */
	public int[] getNotificationIds()
	{
		List<Integer> integerList = new ArrayList<Integer>();

		for(int nid : mNotificationIds)
			integerList.add(nid);

		int[] result = new int[integerList.size()];

		for (int i = 0; i < integerList.size(); i++)
		{
			result[i] = integerList.get(i);
		}

		return result;
	}

	/**
	 * A duplicate id leaves the set unchanged but still reschedules: addAlarm replaces the earlier
	 * pending intent for that id and sets a new alarm.
	 */
	public void addLocalNotification(LocalNotificationData pushData)
	{
		mNotificationIds.add(pushData.getNotificationID());
		saveNotificationIds();

		addAlarm(pushData);
	}

	public void removeLocalNotification(int notificationID)
	{
		// Without an activity there is no context, so nothing is cancelled and the id stays in the
		// set.
		if (mActivity == null)
		{
			return;
		}

		int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		// No extras are needed to match: pending intents compare by action, component and request
		// code, not extras, so this finds the one addAlarm made for the same id.
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);

		PendingIntent intentToFire = PendingIntent.getBroadcast(mActivity, notificationID, intent, mutableFlag | PendingIntent.FLAG_UPDATE_CURRENT);

		if (intentToFire != null)
		{
			AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(intentToFire);
		}

		mNotificationIds.remove(notificationID);
		saveNotificationIds();
	}

	/**
	 * Drops a fired id from the named activity preferences, where a process started for the
	 * alarm alone, with no activity set, cannot reach them through setActivity.
	 */
	static void forgetNotificationId(Context context, String prefsName, int notificationID)
	{
		// prefsName is the activity's local class name, which is the file name
		// Activity.getPreferences uses, so this edits the same set saveNotificationIds writes.
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Copied before editing because the set returned by getStringSet must not be modified in
		// place.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(prefDataKey, new HashSet<String>()));
		ids.remove(String.valueOf(notificationID));
		prefs.edit().putStringSet(prefDataKey, ids).commit();
	}

	public void removeAllLocalNotification()
	{
		// Iterates over a copy because removeLocalNotification removes from the live set.
		HashSet<Integer> nids = new HashSet<>(mNotificationIds);

		for(Integer nid : nids)
			removeLocalNotification(nid);
	}

	public boolean hasNotificationId(int notificationID)
	{
		return mNotificationIds.contains(notificationID);
	}

	private void addAlarm(LocalNotificationData pushData)
	{
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);

		intent.putExtra("nid", pushData.getNotificationID());
		// Tells the receiver whether to drop the id after firing; repeating alarms keep theirs.
		intent.putExtra("repeat", pushData.getRepeatIntervalMs() != 0);
		// The preferences that keep the ids, for a receiver started while no activity is set.
		intent.putExtra("prefs", mActivity.getLocalClassName());

		try
		{
			// If serialization fails the intent carries no payload, and the receiver skips the
			// notification when the alarm fires.
			intent.putExtra("jsonObject", pushData.serialize());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Logger.e("OvenSDK", "Failed to create a local notification data.");

		}

		int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so the
		// new extras are the ones delivered.
		PendingIntent intentToFire = PendingIntent.getBroadcast(mActivity, pushData.getNotificationID(), intent, mutableFlag | PendingIntent.FLAG_CANCEL_CURRENT);

		// 보험용 체크
		Calendar fireCal = Calendar.getInstance();
		fireCal.setTimeInMillis(System.currentTimeMillis());

		Logger.d("Add Alarm", "Current time : " + fireCal.getTimeInMillis());

		fireCal.setTimeInMillis(pushData.getFireDateUtc());

		Logger.d("Add Alarm", "Log time     : " + fireCal.getTimeInMillis() + ": InterMills:" + pushData.getRepeatIntervalMs());
		// ----

		if (pushData.getRepeatIntervalMs() == 0)
		{
			// RTC uses wall-clock milliseconds and does not wake the device; the broadcast arrives
			// once the device is awake.
			alarmManager.set(AlarmManager.RTC, pushData.getFireDateUtc(), intentToFire);

			// 보험용 체크
			Logger.d("Add Alarm", "Set Alarm");
			Logger.d("Add Alarm", "Text : " + pushData.getContentText());
			// ---
		}
		else
		{
			// Repeats every interval milliseconds from the first fire time; from KitKat on, the
			// system treats repeating alarms as inexact.
			alarmManager.setRepeating(AlarmManager.RTC, pushData.getFireDateUtc(), pushData.getRepeatIntervalMs(), intentToFire);
		}
	}

	public Activity getMainActivity()
	{
		return mActivity;
	}

	private void loadNotificationIds()
	{
		Activity activity = getMainActivity();
		// getPreferences is per activity and is named after its local class name, so ids saved
		// under one activity class are not seen from another.
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		Set<String> oldIds = prefs.getStringSet(prefDataKey, null);
		// With nothing saved the set is left as it is. Otherwise the saved ids are added, so a
		// repeated setActivity merges rather than replaces.
		if (oldIds == null)
		{
			return;
		}

		Iterator<String> iter = oldIds.iterator();
		while (iter.hasNext())
		{
			mNotificationIds.add(Integer.valueOf(iter.next()));
		}
	}

	private void saveNotificationIds()
	{
		Activity activity = getMainActivity();
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// A fresh set replaces the stored one each time; commit writes synchronously on the
		// calling thread.
		Set<String> oldIds = new HashSet<String>();
		Iterator<Integer> iter = mNotificationIds.iterator();
		while (iter.hasNext())
		{
			oldIds.add(iter.next().toString());
		}

		editor.putStringSet(prefDataKey, oldIds);
		editor.commit();
	}
}
