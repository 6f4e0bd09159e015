/*
 * Parses a JSON list of terms items and shows it either as a full-screen TermsView overlay or as a
 * TermsDialogBuilder dialog, built on the UI thread. LoadData must run first, and Open and
 * OpenDialog report error 3 when there is no list or it is empty. The dialog's positive answer and
 * this manager's onSucceeded both lead to succeeded. succeeded stores the agreement time in
 * LocalStorage, removes the layout and any TermsWebview, then tells the listener from onCreate.
 * PublishTermsContents turns the items' agreement flags into day and night ad-push consents and
 * returns the list.
 */
package com.melletia.plugin.provisioning.terms;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melletia.plugin.provisioning.Terms;
import com.melletia.plugin.push.PushNotification;
import com.melletia.plugin.util.LocalStorage;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermsManager implements TermsView.ITermsViewListener {
	private Activity _activity = null;
	private ITermsListener _listener = null;
	private TermsView _termsView;
	private TermsDialogBuilder _termsDialogBuilder = null;

	/**
	 * Null until LoadData succeeds, and null again after a parse error or CleanupData. The same
	 * object goes to TermsView, which sets is_agreement on its items in place, so
	 * saveAgreementAdPush reads the user's choices.
	 */
	private List<TermsContent> _termsContents = null;

	private final String _termsLocalStorageKey = "Terms";

	public void onCreate(Activity activity, ITermsListener listener) {
		_activity = activity;
		_listener = listener;
	}

	public boolean MustPostponeUntilLoggedIn() {
		return (LocalStorage.GetString(_termsLocalStorageKey) != "");
	}

	/**
	 * Any JSONException drops the partly built list and reports error 2. An empty array leaves an
	 * empty list, which Open and OpenDialog then reject with error 3.
	 */
	public void LoadData(String termsContentsStr) {
		_termsContents = new ArrayList<TermsContent>();
		try {
			JSONArray termsContentsArr = new JSONObject(termsContentsStr).getJSONArray("terms_contents");

			for (int i = 0; i < termsContentsArr.length(); i++) {
				TermsContent termsContent = new TermsContent(termsContentsArr.getString(i));
				_termsContents.add(termsContent);
			}
		} catch (JSONException e) {
			_termsContents = null;
			if (_listener != null) {
				_listener.onError(2);
			}
		}
	}

	public void Open() {
		if (_termsContents != null && _termsContents.size() > 0) {
			// Views are built and attached on the UI thread. The overlay reports to
			// Terms.sharedInstance() rather than to this manager.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_termsView = new TermsView(_activity, Terms.sharedInstance(), _termsContents);
					_termsView.setGravity(Gravity.CENTER);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					_activity.addContentView(_termsView, params);

				}
			});
		} else {
			failed(3);
		}

	}

	public void OpenDialog() {
		if (_termsContents != null && _termsContents.size() > 0) {
			// The builder is constructed on the calling thread and set up on the UI thread. Only
			// the positive answer acts, by calling succeeded; navigation does nothing.
			_termsDialogBuilder = new TermsDialogBuilder(_activity);
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_termsDialogBuilder.create(_termsContents);
					_termsDialogBuilder.setNevigateListener(new TermsDialogBuilder.OnNevigateListener(){

						@Override
						public void onNevigate() {
						}
					});
					_termsDialogBuilder.setPositiveListener(new TermsDialogBuilder.OnPostiveListener(){

						@Override
						public void onPostive() {
							succeeded();
						}
					});

				}
			});
		} else {
			failed(3);
		}

	}

	/**
	 * Needs a loaded list, since saveAgreementAdPush walks it. Any overlay still shown is removed,
	 * but the list is kept and returned.
	 */
	public List<TermsContent> PublishTermsContents() {
		saveAgreementAdPush();

		cleanup();

		return _termsContents;
	}

	public void CleanupData() {
		_termsContents = null;
	}

	public void DeleteTerms() {
		LocalStorage.DeleteKey(_termsLocalStorageKey);
	}

	// private methods
	private void succeeded() {
		// Written under the same key that MustPostponeUntilLoggedIn reads and DeleteTerms removes,
		// as the local time in yyyyMMdd_HHmmss form.
		saveTermsHistory();

		cleanupLayout();

		if (_listener != null) {
			_listener.onSucceeded();
		}
	}

	private void failed(int errorCode) {
		cleanup();

		if (_listener != null) {
			_listener.onError(errorCode);
		}
	}

	private void saveTermsHistory() {
		String yyyyMMdd_now = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		LocalStorage.SetString(_termsLocalStorageKey, yyyyMMdd_now);
	}

	/**
	 * Packs each item's agreement into one bit mask per slot, shifting left and adding 1 when the
	 * item is agreed. Items typed "all" feed both masks, and "none" or unknown types feed neither.
	 * A slot counts as agreed only when all its low count bits are 1. Example: day agreed, all
	 * agreed, night refused gives a day mask of 0b11 against 3, so true, and a night mask of 0b10
	 * against 3, so false. A slot with no items is not saved.
	 */
	private void saveAgreementAdPush() {
		int dayTermsCnt = 0;
		int nightTermsCnt = 0;
		int dayCheckBoxState = 0;
		int nightCheckBoxState = 0;
		for (TermsContent termsContent : _termsContents) {
			String adPushType = termsContent.ad_push_type;

			if ("none".equalsIgnoreCase(adPushType)) {
				continue;
			} else if ("day".equalsIgnoreCase(adPushType)) {
				dayTermsCnt += 1;
				dayCheckBoxState = dayCheckBoxState << 1;
				dayCheckBoxState += termsContent.is_agreement ? 1 : 0;
			} else if ("night".equalsIgnoreCase(adPushType)) {
				nightTermsCnt += 1;
				nightCheckBoxState = nightCheckBoxState << 1;
				nightCheckBoxState += termsContent.is_agreement ? 1 : 0;
			} else if ("all".equalsIgnoreCase(adPushType)) {
				dayTermsCnt += 1;
				nightTermsCnt += 1;
				
				dayCheckBoxState = dayCheckBoxState << 1;
				dayCheckBoxState += termsContent.is_agreement ? 1 : 0;
				
				nightCheckBoxState = nightCheckBoxState << 1;
				nightCheckBoxState += termsContent.is_agreement ? 1 : 0;
			}
		}

		Boolean agreeAdPushDay = ((dayCheckBoxState & ((int) (Math.pow(2, dayTermsCnt) - 1))) == ((int) (Math.pow(2,
				dayTermsCnt) - 1)));
		Boolean agreeAdPushNight = ((nightCheckBoxState & ((int) (Math.pow(2, nightTermsCnt) - 1))) == ((int) (Math
				.pow(2, nightTermsCnt) - 1)));

		if (0 < dayTermsCnt) {
			PushNotification.SaveAgreementAdDayPush(agreeAdPushDay);
		}
		if (0 < nightTermsCnt) {
			PushNotification.SaveAgreementAdNightPush(agreeAdPushNight);
		}
	}

	private void cleanupLayout() {
		if (_termsView != null) {
			_termsView.removeAllViews();
			((ViewGroup) _termsView.getParent()).removeView(_termsView);
			_termsView = null;
		}
		if (_termsDialogBuilder != null) {
			_termsDialogBuilder = null;
		}

		TermsWebview.Close();
	}

	private void cleanup() {
		cleanupLayout();
	}

	// Terms View
	@Override
	public void onSucceeded() {
		succeeded();
	}

	@Override
	public void onError(int errorCode) {
		failed(errorCode);
	}

	public void refreshStartButton() {
		if (_termsView != null) {
			_termsView.refreshStartButton();
		}
	}
}
