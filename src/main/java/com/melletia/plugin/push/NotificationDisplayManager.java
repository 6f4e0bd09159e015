/*
 * Builds and posts a notification together with a group summary, either from LocalNotificationData
 * or from separate values. Unless a channel is given, the channel follows the sound. The small
 * icon comes from a named mipmap or drawable resource, falling back to the app icon. The large
 * icon is a bitmap of the app icon. Both notifications share one group key and one tap intent,
 * which starts the package's activity for the open action with the payload attached. The builders
 * of the last post stay in fields, reachable through getNotificationBuilder.
 */
package com.melletia.plugin.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;

public class NotificationDisplayManager {

    /**
     * Extra key under which the tapped notification's payload string reaches the opened activity.
     */
    public static final String intentExtraKeyForData = "ovensdk_notification_data";

    private static final String notificationGroupKey = "melletia_notification_group_key";

    private static final String openActivityAction = "com.melletia.push.OPEN_ACTIVITY";

    private Context context;

    /**
     * Builders from the most recent displayNotification call; null until the first call.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder groupBuilder;

    public NotificationDisplayManager(Context context)
    {
        this.context = context;
    }

    /**
     * Looks in mipmap first, then drawable. Returns 0 for a null, empty or unknown name, which the
     * caller treats as not found.
     */
    private int getResourceId(Context context, String resString)
    {
        if (resString == null || resString.isEmpty())
            return 0;

        int resId = context.getResources().getIdentifier(resString, "mipmap", context.getPackageName());

        if (resId == 0)
        {
            resId = context.getResources().getIdentifier(resString, "drawable", context.getPackageName());
        }

        Logger.d("OvenSDK", "resString: " + resString + " / id: " + resId);

        return resId;
    }

    /**
     * A bitmap icon is returned as is. An adaptive icon has its background and foreground layers
     * drawn into a new bitmap at their intrinsic size. Any other drawable, or a missing package,
     * yields null, which leaves the notification without a large icon.
     */
    private Bitmap getAppIcon() {
        PackageManager pm = context.getPackageManager();
        String pgName = context.getPackageName();

        try {

            Drawable d = pm.getApplicationIcon(pgName);
            if(d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            } else if(d instanceof AdaptiveIconDrawable) {
                Drawable backgroundDr = ((AdaptiveIconDrawable) d).getBackground();
                Drawable foregroundDr = ((AdaptiveIconDrawable) d).getForeground();

                Drawable[] drr= new Drawable[2];
                drr[0] = backgroundDr;
                drr[1] = foregroundDr;

                LayerDrawable layerDrawable = new LayerDrawable(drr);

                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);

                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public NotificationCompat.Builder getNotificationBuilder()
    {
        return mBuilder;
    }

    public void displayNotification(LocalNotificationData data)
    {
        // No channel or summary text is passed, so the channel follows the sound; the payload is
        // the data wrapped under localPushData by toString.
        displayNotification(data.getNotificationID(), data.getContentTitle(), data.getContentText(), data.getTextColor(),
                data.getIconRes(), data.getSoundRes(), null, null, data.toString());
    }

    /**
     * Posts the notification and its group summary. With no channel given, a sound other than
     * none or "default" takes the custom-sound channel (the sound belongs to the channel from O).
     * Tapping opens the activity that handles the open action, with the payload as its extra.
     */
    public void displayNotification(int notificationId, String title, String text, String textColor, String iconRes,
                                    String soundRes, String channelId, String summaryText, String payload)
    {
        boolean useDefaultSound = soundRes == null || soundRes.isEmpty() || soundRes.equals("default");
        if (channelId == null)
            channelId = useDefaultSound ? DSXNotificationHelper.ChannelIdDefault : DSXNotificationHelper.ChannelIdCustomSound;

        Intent intent = new Intent(openActivityAction);
        intent.setPackage(context.getPackageName());
        // With these flags, an instance of the target activity already at the top receives the
        // intent through onNewIntent instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(intentExtraKeyForData, payload);

        int immutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // The request code is the notification id, so each notification gets its own pending
        // intent; FLAG_CANCEL_CURRENT replaces an earlier one for that id so the newest payload is
        // delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, immutableFlag | PendingIntent.FLAG_CANCEL_CURRENT);

        int smallIcon = getResourceId(context, iconRes);
        if (smallIcon == 0)
            smallIcon = context.getApplicationInfo().icon;

        mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(getAppIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text).setSummaryText(summaryText))
                .setGroup(notificationGroupKey)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (!useDefaultSound)
            mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundRes));

        // An unparsable color string is logged, and the notification is posted without a color.
        if (textColor != null && !textColor.isEmpty())
        {
            try
            {
                mBuilder.setColor(Color.parseColor(textColor));
            }
            catch (IllegalArgumentException e)
            {
                Logger.e("OvenSDK", "Invalid text color: " + textColor);
            }
        }

        // The summary uses the same channel, small icon and tap intent as the child.
        groupBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setGroup(notificationGroupKey)
                .setGroupSummary(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, mBuilder.build());
        // The summary id is the group key's hash, the same on every call, so all notifications
        // share one summary that each post refreshes.
        notificationManager.notify(notificationGroupKey.hashCode(), groupBuilder.build());
    }
}
