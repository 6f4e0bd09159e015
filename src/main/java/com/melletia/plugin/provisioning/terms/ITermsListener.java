/*
 * Callback pair: onSucceeded with no data, or onError with an integer code.
 */
package com.melletia.plugin.provisioning.terms;

public interface ITermsListener {
	void onSucceeded();

	void onError(int errorCode);
}
