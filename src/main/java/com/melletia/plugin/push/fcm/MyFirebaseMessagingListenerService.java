/*
 * Receives incoming push messages through the Firebase C++ listener service and, when the app is
 * not in the foreground, turns a data payload into a local notification. onMessageReceived passes
 * the message and the application context to the static handlingMessage, then hands the message on
 * to the parent class. handlingMessage checks foreground state through CurrentActivity and pulls
 * title, body, icon, color, sound and a special flag out of the data map. It then wraps the whole
 * map as JSON and passes everything to NotificationDisplayManager. The other three callbacks only
 * log and delegate to the parent.
 */
package com.melletia.plugin.push.fcm;

import android.content.Context;

import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.DSXNotificationHelper;
import com.melletia.plugin.push.NotificationDisplayManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingListenerService extends ListenerService {

    private static final String TAG = "OvenSDK";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "A message has been received.");

        // Runs before super. A message that handlingMessage skips (app in foreground, no data,
        // empty body) still reaches super below.
        handlingMessage(remoteMessage, this.getApplicationContext());

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        Logger.d(TAG, "Messages have been deleted on the server.");

        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        Logger.d(TAG, "An outgoing message has been sent.");

        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        Logger.d(TAG, "An outgoing message encountered an error.");

        super.onSendError(s, e);
    }

    /**
     * Returns without posting anything in three cases: the app is in the foreground, the data map
     * is empty, or body is missing or empty. A message that carries a notification block but no
     * data entries therefore posts nothing here.
     */
    public static void handlingMessage(RemoteMessage message, Context context) {
        Logger.d(TAG, "onMessageReceived : on remote push received");

        Logger.d(TAG, "app is running? "+ CurrentActivity.isRunning());
        Logger.d(TAG, "app is background? "+ CurrentActivity.isPaused());

        // Only the exact string "true" under isSpecial sets this; "True" or "1" leave it false,
        // because equals is case-sensitive.
        boolean isSpecial = false;

        // Nothing to do while the app is in the foreground.
        if (CurrentActivity.isRunning() && !CurrentActivity.isPaused()) {
            return;
        }

        Map<String, String> data = message.getData();
        if (data.size() > 0) {
            // payload가 있는 경우,
            Logger.d(TAG, "data push ---");

            String strBody = data.get("body");
            Logger.d(TAG, "body: " + strBody);
            // Body is the only required key. Title falls back below, and every other value may
            // stay null and is passed on as null.
            if (strBody == null || strBody.isEmpty()) {
                return;
            }

            String strTitle = data.get("title");
            Logger.d(TAG, "title: " + strTitle);
            if (strTitle == null) {
                // Uses the application's label resource when the payload has no title key; an
                // empty title string is kept as it is.
                strTitle = context.getString(context.getApplicationInfo().labelRes);
            }

            String strIcon = data.get("icon");
            String strColor = data.get("color");

            String strSound = data.get("sound");
            if (data.get("isSpecial") != null) { // 깜짝 푸시인지 확인한다.
                isSpecial = data.get("isSpecial").equals("true");
            }
            String strTitleColor = data.get("titleColor");
            String strSummaryText = data.get("summaryText");
            String strBackgroundImageUri = data.get("backgroundImageUri");
            String strBackgroundColor = data.get("backgroundColor");

            // The event parameter has the shape {"data": {every payload key}}. If either step
            // throws, it stays {}, and the notification is still shown with that string.
            JSONObject pushNotiEventParam = new JSONObject();
            try {
                JSONObject jsonMessage = new JSONObject(data);
                pushNotiEventParam.put("data", jsonMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // sentTime modulo a prime keeps the id inside int range, one id per message.
            int notificationId = (int) (message.getSentTime() % 1000000007);
            // Only special messages name a channel; every other message passes null as channelId.
            String channelId = isSpecial ? DSXNotificationHelper.ChannelIdSpecial : null;
            new NotificationDisplayManager(context).displayNotification(notificationId, strTitle, strBody, strColor,
                    strIcon, strSound, channelId, strSummaryText, pushNotiEventParam.toString());
        }
    }

}
