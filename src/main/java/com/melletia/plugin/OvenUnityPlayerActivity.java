/*
 * Main Unity player activity that fans Android lifecycle events out to the plugin's billing,
 * sign-in, identity and provisioning helpers and reports notification taps to Unity. onCreate
 * initializes Firebase, then the billing helpers, the web view plugin, the clipboard and the
 * sign-in and identity modules in a fixed order; onResume and onDestroy later reach the same
 * billing helpers. Notification payloads arrive through the launch intent or onNewIntent and are
 * sent through OvenUnityBridge as OnPushClicked; each arrival also clears the notification shade
 * when at most one notification remains. onStart and onStop keep CurrentActivity's running flag in
 * step with visibility.
 */
package com.melletia.plugin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.melletia.plugin.applesignin.AppleSignIn;
import com.melletia.plugin.base.BaseUnityPlayerActivity;
import com.melletia.plugin.base.Clipboard;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.billing.InAppBillingHelper;
import com.melletia.plugin.billing.util.Inventory;
import com.melletia.plugin.galaxystore.GalaxyStoreBillingHelper;
import com.melletia.plugin.googlesignin.GoogleSignInHelper;
import com.melletia.plugin.identifier.AppInstalledId;
import com.melletia.plugin.identifier.MelletiaId;
import com.melletia.plugin.onestore.OnestoreBillingHelper;
import com.melletia.plugin.provisioning.Agetest;
import com.melletia.plugin.provisioning.Terms;
import com.melletia.plugin.socialauth.SocialAuth;
import com.melletia.plugin.steamsignin.SteamSignIn;
import com.google.firebase.FirebaseApp;

import net.talveren.devplaywebview.SolveDexWebViewPlugin;

public class OvenUnityPlayerActivity extends BaseUnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("OvenSDK", "OnCreate Main Activity");

        FirebaseApp.initializeApp(this);
        InAppBillingHelper.onCreate(this);
        OnestoreBillingHelper.onCreate(this);
        GalaxyStoreBillingHelper.onCreate(this);
        SolveDexWebViewPlugin.InitContext(this);

        Clipboard.Init(this);

        Logger.d("OvenSDK", "OnCreate Agetest");
        Agetest.onCreate(this);
        Logger.d("OvenSDK", "OnCreate Terms");
        Terms.onCreate(this);
        Logger.d("OvenSDK", "OnCreate SocialAuth");
        SocialAuth.onCreate(this);
        Logger.d("OvenSDK", "OnCreate AppleSignIn");
        AppleSignIn.onCreate(this);
        GoogleSignInHelper.onCreate(this);
        Logger.d("OvenSDK", "OnCreate SteamSignIn");
        SteamSignIn.onCreate(this);
        MelletiaId.onCreate(this);
        AppInstalledId.onCreate(this);
        Logger.d("OvenSDK", "Finished OnCreate");
        // A push tapped while the app was not running starts the activity with its payload; a
        // restored activity has reported it already.
        if (savedInstanceState == null) parseNotificationDataPayload(getIntent().getExtras());
        // Runs on every creation, including restores and launches that carried no payload.
        cancelEmptyNotificationGroup();
    }

    @Override
    protected void onStart() {
        // Set before super.onStart so the running flag is already true while the superclass start
        // code runs.
        CurrentActivity.setIsRunningState(true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        CurrentActivity.setIsRunningState(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        InAppBillingHelper.onDestroy();
        OnestoreBillingHelper.getInstance(this).onDestroy();
        GalaxyStoreBillingHelper.getInstance(this).onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes product details on every resume, but only once an inventory exists; before the
        // first inventory load this step is skipped.
        Inventory inventory = InAppBillingHelper.GetInventory();
        if (inventory != null) {
            InAppBillingHelper.FetchProduct(inventory.getAllProductsId());
        }
        OnestoreBillingHelper.getInstance(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes get only the superclass handling.
        if (GoogleSignInHelper.isMyRequestCode(requestCode)) {
            GoogleSignInHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the payload read next comes from the
        // tapped notification rather than the original launch intent.
        setIntent(intent);
        parseNotificationDataPayload(getIntent().getExtras());
        cancelEmptyNotificationGroup();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("OvenSDK", "onConfigurationChanged");
        // Unity receives just the event name with an empty argument, not the new configuration
        // values.
        OvenUnityBridge.SendMessageOnUiThread("OnConfigurationChanged", "");
    }

    //cancel all notifications when at most one is left in the 'notification dashboard' of android OS
    private void cancelEmptyNotificationGroup() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNotifications needs API 23, so older devices cancel nothing here. With zero
            // or one active notification cancelAll runs; with two or more every notification
            // stays.
            if (notificationManager.getActiveNotifications().length <= 1)
                notificationManager.cancelAll();
        }
    }

    private void parseNotificationDataPayload(Bundle extras) {
        Logger.d("OvenSDK", "parseNotificationDataPayload");
        if (extras != null){
            // Only the ovensdk_notification_data string extra is read; other extras are ignored,
            // and a missing key sends nothing to Unity.
            String message = extras.getString("ovensdk_notification_data");
            if (message != null) {
                Logger.d("PushIntent", message);
                OvenUnityBridge.SendMessageOnUiThread("OnPushClicked", message);
                extras.remove("ovensdk_notification_data");
            }
        }
    }
}
