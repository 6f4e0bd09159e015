/*
 * Singleton that routes string settings by key: "language" goes into the shared static
 * ApplicationData, and "pushServerURL" becomes Constants.BASE_URL, the prefix for every HTTP
 * request Application sends.
 */
package com.lorvovex.android.manager;

import com.lorvovex.android.Constants;
import com.lorvovex.android.data.ApplicationData;

public class ApplicationDataManager
{
	private static ApplicationDataManager _instance;

	public static ApplicationData data = new ApplicationData();

	public static ApplicationDataManager getInstance()
	{
		if(_instance == null)
			_instance = new ApplicationDataManager(new Enforcer());
		return _instance;
	}

	public ApplicationDataManager(Enforcer enforcer)
	{

	}

	public void setValue(String key, String value)
	{
		if(key.equals("language"))
		{
			data.language = value;
		}
		if(key.equals("pushServerURL"))
		{
			Constants.BASE_URL = value;
		}
	}

}
