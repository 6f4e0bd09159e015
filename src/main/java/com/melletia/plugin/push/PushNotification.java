/*
 * Static facade over a single PushNotificationManager for storing and reading the day and night
 * ad-push agreement flags. onCreate must run before any other call, since each one delegates to
 * the instance it creates.
 */
package com.melletia.plugin.push;

public class PushNotification
{
	private static PushNotificationManager _instance;

	public static void onCreate()
	{
		_instance = new PushNotificationManager();
	}

	public static void SaveAgreementAdDayPush(boolean isAgree)
	{
		_instance.SaveAgreementAdDayPush(isAgree);
	}

	public static void SaveAgreementAdNightPush(boolean isAgree)
	{
		_instance.SaveAgreementAdNightPush(isAgree);
	}

	public static boolean IsAgreementAdDayPush()
	{
		return _instance.IsAgreementAdDayPush();
	}

	public static boolean IsAgreementAdNightPush()
	{
		return _instance.IsAgreementAdNightPush();
	}

}
