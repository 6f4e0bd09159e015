/*
 * Forwards a method name and string argument to a Unity GameObject, posting each UnitySendMessage
 * call onto the current activity's UI thread.
 */
package com.melletia.plugin;

import com.unity3d.player.UnityPlayer;

public class OvenUnityBridge {
    /**
     * Target of the two-argument overload; UnitySendMessage looks up the GameObject by this exact
     * name.
     */
    public static final String GameObject = "(singleton) Melletia.Internal.MelletiaGameObject";

    public static void SendMessageOnUiThread(final String methodName, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(GameObject, methodName, param);
            }
        });
    }

    public static void SendMessageOnUiThread(final String gameObject, final String methodName, final String param) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(gameObject, methodName, param);
            }
        });
    }

}
