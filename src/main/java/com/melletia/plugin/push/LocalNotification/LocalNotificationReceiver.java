/*
 * Handles the alarm broadcast by rebuilding the notification data from the intent's JSON and
 * posting it, but only while the app is not in the foreground. After a one-shot alarm it removes
 * the id through the manager when an activity is set, or directly from the named preferences
 * otherwise. Repeating alarms keep their id.
 */
package com.melletia.plugin.push.LocalNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.NotificationDisplayManager;

import org.json.JSONException;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		String jsonObject = bundle.getString("jsonObject");

		Logger.d("LocalPush", jsonObject);

		// foreground 상태인 경우, 로컬 푸시를 무시한다.
		if ( CurrentActivity.isRunning() == true && CurrentActivity.isPaused() == false )
		{
			// nothing to do
		}
		else
		{
			Logger.d("LocalPush", "Local push handling while background");

			if (jsonObject != null)
			{
				LocalNotificationData pushData = new LocalNotificationData();
				NotificationDisplayManager notificationDisplayManager = new NotificationDisplayManager(context);

				try
				{
					pushData.deserialize(jsonObject);

					notificationDisplayManager.displayNotification(pushData);

					// Taken from the intent extra; addAlarm writes it from the same id as the
					// JSON.
					int notificationID = bundle.getInt("nid");
					if (bundle.getBoolean("repeat") == false)
					{
						if (LocalNotificationManager.getInstance().getMainActivity() != null)
							LocalNotificationManager.getInstance().removeLocalNotification(notificationID);
						else if (bundle.getString("prefs") != null)
							LocalNotificationManager.forgetNotificationId(context, bundle.getString("prefs"), notificationID);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
