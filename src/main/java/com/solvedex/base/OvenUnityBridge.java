/*
 * Forwards string messages to Unity game objects on the current activity's UI thread; one overload
 * always targets a fixed default object, the other a caller-named one.
 */
package com.solvedex.base;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/*
    * 유니티 C# <--> 안드로이드 Java 사이의 프록시 클래스
    * SendMessage 를 UI 스레드에서 전달
    *
 ***/

public class OvenUnityBridge {
  /**
   * The Unity object name that the two-argument overload sends to; delivery depends on the name
   * matching an object in the scene.
   */
  public static final String GameObject = "(singleton) Melletia.Internal.MelletiaGameObject";

  public static void SendMessageOnUiThread(final String methodName, final String message) {
    Activity currentActivity = UnityPlayer.currentActivity;

    // Returns before delivery, since the message is sent only when the UI thread runs this
    // Runnable; UnityPlayer.currentActivity must be non-null at this point.
    currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityPlayer.UnitySendMessage(GameObject, methodName, message);
      }
    });
  }

  public static void SendMessageOnUiThread(final String gameObjectName, final String methodName, final String message) {
    Activity currentActivity = UnityPlayer.currentActivity;

    currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
      }
    });
  }
}
