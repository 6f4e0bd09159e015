package com.unity3d.player;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (not served by any registry): holds the current activity and takes
 * the messages the plug-in sends to the game's C# side. Each message is printed on one line as
 * "unity gameObject method param" and kept in {@link #messages}.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Unity calls the named method on that game object; this stub never delivers the message, only
     * records and prints it.
     */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        synchronized (messages) {
            messages.add(new String[] {gameObject, method, param});
        }
        System.out.println("unity " + gameObject + " " + method + " " + param);
    }
}
