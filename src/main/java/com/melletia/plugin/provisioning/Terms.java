package com.melletia.plugin.provisioning;

import android.app.Activity;

import com.melletia.plugin.provisioning.terms.TermsManager;
import com.melletia.plugin.provisioning.terms.TermsUnityBridge;

/**
 * Holds the one TermsManager, whose results go to Unity through TermsUnityBridge.
 */
public class Terms {
	private static TermsManager _instance;

	public static void onCreate(Activity activity) {
		// Each call makes a new manager, replacing the one sharedInstance returns; null before the
		// first call.
		_instance = new TermsManager();
		_instance.onCreate(activity, new TermsUnityBridge());
	}

	public static TermsManager sharedInstance() {
		return _instance;
	}
}
