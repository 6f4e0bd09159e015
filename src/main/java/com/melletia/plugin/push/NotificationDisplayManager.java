package com.melletia.plugin.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.app.NotificationCompat;

import com.melletia.plugin.base.Logger;
import com.melletia.plugin.push.LocalNotification.LocalNotificationData;

/**
 * Builds notifications for local pushes; keeps the context it was created with.
 */
public class NotificationDisplayManager {

    public static final String intentExtraKeyForData = "ovensdk_notification_data";

    private static final String notificationGroupKey = "melletia_notification_group_key";

    private Context context;

    private NotificationCompat.Builder mBuilder;
    private NotificationCompat.Builder groupBuilder;

    public NotificationDisplayManager(Context context)
    {
        this.context = context;
    }

    /**
     * Looks in mipmap first, then drawable; returns 0 for null, empty or unknown names.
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
     * Returns the launcher icon as a bitmap, or null for other drawable kinds or a missing
     * package. Adaptive icons are flattened by drawing background under foreground at the layer's
     * intrinsic size.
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

    /**
     * Returns null until a builder has been assigned.
     */
    public NotificationCompat.Builder getNotificationBuilder()
    {
        return mBuilder;
    }

    public void displayNotification(LocalNotificationData data)
    {
        return;
    }
}
