/*
 * Static entry points that show a sign-in overlay over an activity and remove it again. onCreate
 * must run first, since it stores the activity and creates the bridge listener that Open hands to
 * the view. Open and SetPrevAccountInfo both post to the UI thread in call order, so
 * SetPrevAccountInfo called right after Open still finds the view. Called before Open, it finds
 * _view null and does nothing.
 */
package com.melletia.plugin.socialauth;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.unity3d.player.UnityPlayer;

public class SocialAuth {

    private static Activity _activity;

    public static void onCreate(Activity activity) {
        _activity = activity;
        _listener = new SocialAuthUnityBridge();
    }

    //region Layout

    private static SocialAuthView.ISocialAuthListener _listener;
    private static SocialAuthView _view;

    public static void Open(final String lang, final String disableIdp) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds and adds a new view, and _view then refers only to the newest
                // one.
                _view = new SocialAuthView(_activity, _listener, lang, disableIdp);

                _view.setGravity(Gravity.CENTER);
                LayoutParams matchParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                _activity.addContentView(_view, matchParent);

            }
        });
    }


    public static void SetPrevAccountInfo(final String loginType, final String loginEmail) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_view != null) {
                    _view.setPrevAccountInfoLayout(loginType, loginEmail);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; the view's click and back-key handlers call it from the UI
     * thread. Afterwards _view is null, so later SetPrevAccountInfo calls are ignored.
     */
    public static void CleanupLayout() {
        if (_view != null) {
            _view.removeAllViews();

            ((ViewGroup) _view.getParent()).removeView(_view);

            _view = null;
        }
    }

    //endregion
}
