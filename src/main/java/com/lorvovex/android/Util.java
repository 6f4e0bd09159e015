/*
 * Static Android helpers: a connectivity check, uppercase hex encoding of bytes (used for the
 * certificate digest) and a check for whether a package is installed.
 */
package com.lorvovex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

public class Util
{	
	public static boolean isNetworkEnable()
	{
		ConnectivityManager connManager = (ConnectivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		
		if(networkInfo != null)
		{
			// Only Wi-Fi and mobile networks count; any other active network type yields false.
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting())
			{
				return true;
			}
			else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnectedOrConnecting())
			{
				return true;
			}
		} else {
			return false;
		}
		return false;
	}
	
	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String bytesToHex(byte[] bytes)
	{
	    char[] hexChars = new char[bytes.length * 2];
	    int v;
	    for ( int j = 0; j < bytes.length; j++ ) 
	    {
	        // Masking with 0xFF maps a signed byte to 0–255, e.g. byte -1 becomes 255 and is
	        // written "FF"; the high nibble goes first.
	        v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	public static boolean isPackageExisted(String targetPackage){
		
		// Depends on Application.initialize having already set currentActivity.
		PackageManager pm = Application.getInstance().currentActivity.getPackageManager();
	    try {
	        pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	    return true;
	}
}
