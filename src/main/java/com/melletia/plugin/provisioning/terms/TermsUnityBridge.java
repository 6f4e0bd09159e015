/*
 * Forwards terms results to the Unity object "[SolvedexSDK]Terms" on the UI thread:
 * onTermsSucceeded with an empty string, or onTermsError with the decimal error code.
 */
package com.melletia.plugin.provisioning.terms;

import com.melletia.plugin.OvenUnityBridge;

public class TermsUnityBridge implements ITermsListener {
	private static String _termsGameObjectName = "[SolvedexSDK]Terms";

	@Override
	public void onSucceeded() {
		OvenUnityBridge.SendMessageOnUiThread(_termsGameObjectName, "onTermsSucceeded", "");
	}

	@Override
	public void onError(int errorCode) {
		OvenUnityBridge.SendMessageOnUiThread(_termsGameObjectName, "onTermsError", Integer.toString(errorCode));
	}
}
