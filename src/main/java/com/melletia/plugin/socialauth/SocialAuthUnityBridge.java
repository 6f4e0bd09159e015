/*
 * Turns each login choice from the social auth view into a Unity message sent through
 * OvenUnityBridge on the UI thread, always to the same game object. The Unity method name is the
 * string literal in each call, not the Java method's name.
 */
package com.melletia.plugin.socialauth;

import com.melletia.plugin.OvenUnityBridge;

/**
 * Forwards each login choice to the Unity object by name; only the email choice carries a value.
 */
public class SocialAuthUnityBridge implements SocialAuthView.ISocialAuthListener {
	/**
	 * The name of the Unity game object that receives every message. Unity finds the object by
	 * this exact name, so it must match an object in the running scene.
	 */
	private static String _socialAuthGameObjectName = "[SolvedexSDK]SocialAuth";

	@Override
	public void onAuthByGoogle() {
		// Choices that carry no value send an empty string as the message argument.
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByGoogle", "");
	}

	@Override
	public void onAuthByApple() {
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByApple", "");
	}

	@Override
	public void onAuthByGpgs() {
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByGpgs", "");
	}

	@Override
	public void onAuthByFacebook() {
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByFacebook", "");
	}

	@Override
	public void onAuthBySteam() {
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthBySteam", "");
	}

	@Override
	public void onAuthByEmail(String e) {
		// The email string is passed through as given, with no check for null or empty.
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByEmail", e);
	}

	@Override
	public void onAuthByGuest() {
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onAuthByGuest", "");
	}

	@Override
	public void onCancel() {
		// Cancel goes to the same object as the logins, so the receiver can tell it apart only by
		// the method name.
		OvenUnityBridge.SendMessageOnUiThread(_socialAuthGameObjectName, "onCancel", "");
	}
}
