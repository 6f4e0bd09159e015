/*
 * Looks up the device advertising ID on a background thread and passes the result, as a JSON
 * string, to a Unity bridge addressed to the named game object.
 */
package com.melletia.plugin.util.adid;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AdvertisingIdInfo {
    /**
     * One bridge is shared by every call, and it only forwards the JSON text to the Unity side.
     */
    private static AdvertisingIdInfoUnityBridge _listener = new AdvertisingIdInfoUnityBridge();

    public static void getAdvertisingInfo(final String callbackGameObjectName) {
        // Each call creates its own single-thread executor, which keeps the blocking lookup off
        // the caller's thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject advertisingInfo = new JSONObject();
                AdvertisingIdClient.Info adInfo = null;
                String errorMsg = "";

                try
                {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CurrentActivity.get());
                }
                catch (Exception e)
                {
                    // The failure reason is kept so that it reaches the JSON, and it stays empty
                    // on success.
                    errorMsg = e.getMessage();
                }

                try
                {
                    if (adInfo != null) {
                        advertisingInfo.put("adId", adInfo.getId());
                        advertisingInfo.put("isTrackingLimitEnable", adInfo.isLimitAdTrackingEnabled());
                        advertisingInfo.put("errorMsg", "");
                    }
                    else {
                        advertisingInfo.put("adId", "");
                        // This flag is stored as the string "false", whereas the success branch
                        // puts a boolean, so the JSON value type differs by case.
                        advertisingInfo.put("isTrackingLimitEnable", "false");
                        advertisingInfo.put("errorMsg", errorMsg);
                    }
                }
                catch (Exception e)
                {
                    // If a put fails, the callback still runs with whatever keys were already
                    // added.
                    Logger.e("OvenSDK", "Fail to convert AdvertisingIdInfo to json");
                }

                // This runs on the executor thread after either branch, so the game object gets
                // exactly one reply per call.
                _listener.onCallback(callbackGameObjectName, advertisingInfo.toString());
            }
        });
        // The lookup is queued, so its thread ends once the lookup has run.
        executor.shutdown();
    }
}
