/*
 * Bridges a Unity player to Android through a lazily created singleton that holds Unity's activity
 * once initialize runs. Its instance methods read the locale, the package signature and the apk
 * size, pass settings to ApplicationDataManager, and send JSON events back to a Unity object named
 * "Manager". Static get and post send HTTP requests through one shared AsyncHttpClient, prefixing
 * each path with Constants.BASE_URL, which setData("pushServerURL", ...) supplies. initialize must
 * run before getAppInfo or getFileInfo, because both dereference currentActivity.
 */
package com.lorvovex.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.lorvovex.android.manager.ApplicationDataManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Application
{
	
	private static Application _instance;
	
	public Activity currentActivity;
	public static Application getInstance()
	{
		if(_instance == null)
			_instance = new Application(new Enforcer());
		
		return _instance;
	}
	
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The path is appended to Constants.BASE_URL; if that was never set, Java string
		// concatenation yields a URL beginning with "null".
		client.get(Constants.getAbsURL(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		String abs = Constants.getAbsURL(url);
		System.out.println(abs);
		client.post(abs, params, responseHandler);
	}
	
	public static void LOG(String str)
	{
	    Log.d("Unity", str);
	}
	
	/**
	 * The Enforcer parameter type is package-private, so code outside com.lorvovex.android cannot
	 * call this public constructor and must go through getInstance.
	 */
	public Application(Enforcer enforcer)
	{
		
	}
	
	/**
	 * Only the keys "language" and "pushServerURL" have any effect; other keys are ignored.
	 */
	public void setData(String key, String value)
	{
		ApplicationDataManager.getInstance().setValue(key, value);
	}
	
	public void initialize()
	{
		LOG("######################## [Android Initialized: v0.0.1] ########################");
		// getAppInfo, getFileInfo and Util.isPackageExisted all read this field.
		currentActivity = UnityPlayer.currentActivity;
	}
	
	public String getDefaultLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	// Base64 of "<hex SHA1 of the signing certificate>:<apk size>"
	public String getAppInfo()
	{
	    Context context = currentActivity.getApplicationContext();
	    PackageManager packageManager = context.getPackageManager();
	    String packageName = context.getPackageName();
	    int flags = PackageManager.GET_SIGNATURES;
	    PackageInfo packageInfo = null;
	    String result = "";
	    
	    try {
	    	packageInfo = packageManager.getPackageInfo(packageName,flags);
	    	Signature[] cert = packageInfo.signatures;
	    	MessageDigest md;
	    	md = MessageDigest.getInstance(Constants.FLAG);
	    	
	        // Only the first certificate returned with GET_SIGNATURES is hashed.
	        byte[] publicKey = cert[0].toByteArray();
	        md.update(publicKey);
	        
	        // A 20-byte SHA1 digest becomes 40 uppercase hex characters, followed by ":" and the
	        // apk size in decimal bytes, e.g. "<40 hex>:1048576".
	        result = Util.bytesToHex(md.digest()) + ":" + getFileInfo();
	        result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
	        
	        Log.d("Unity", result);
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();         
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    // If either exception is caught, the empty string is returned.
	    return result;
	}
	
	// Size of the installed apk, or Constants.SIZE if it cannot be found
	public long getFileInfo()
	{
		// This fallback is returned unchanged when neither lookup finds the package.
		long size = Constants.SIZE;
		String packagename = currentActivity.getApplicationContext().getPackageName();
        ApplicationInfo appInfo = null; 
        try {
                appInfo = currentActivity.getPackageManager().getApplicationInfo(packagename, 0);
        }catch (PackageManager.NameNotFoundException e) {
        }
         
        if (appInfo == null) 
        {
                try {
                	appInfo = currentActivity.getPackageManager().getApplicationInfo(packagename, -1);
                }catch (PackageManager.NameNotFoundException e) {
                }
        }
        
        if(appInfo != null)
        	size = new File(appInfo.sourceDir).length();
		
        return size;
	}
	
	public void dispatchEvent(String target, String event, String args)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("type", event);
			json.put("data", args);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		// dispatchEvent("OnPush", "received", "x") sends {"type":"received","data":"x"} to method
		// OnPush on the GameObject named Manager.
		UnityPlayer.UnitySendMessage("Manager", target, json.toString());
	}
}
