/*
 * Forwards advertising-ID results to a Unity game object's OnCallback method on the UI thread.
 */
package com.melletia.plugin.util.adid;

import com.melletia.plugin.OvenUnityBridge;

public class AdvertisingIdInfoUnityBridge {
    public void onCallback(String gameObjectName, String result) {
        OvenUnityBridge.SendMessageOnUiThread(gameObjectName, "OnCallback", result);
    }
}
