/*
 * Plain holder for the language value stored by ApplicationDataManager.
 */
package com.lorvovex.android.data;

public class ApplicationData
{
	public String language;

	public ApplicationData()
	{

	}

}
