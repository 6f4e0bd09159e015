/*
 * Holds the server base URL, an endpoint name, the digest algorithm and the fallback apk size.
 */
package com.lorvovex.android;

public final class Constants
{
	public static String BASE_URL;
	public static final String REGIST_ID = "register_id.jsp";
	public static final String FLAG = "SHA1";
	public static long SIZE = 2705238l;

	public static String getAbsURL(String url)
	{
		return BASE_URL + url;
	}
}
