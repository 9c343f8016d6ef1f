/*
 * Posts notifications in a single call from plain values. Each show method creates a plain,
 * big-text or big-picture TornerexNotification, optionally downloads images from URLs, adds action
 * buttons, a tap intent, sound and vibration flags and lights, then hands it to
 * TornerexNotificationManager with the request code as its id. The shorter overloads take sound,
 * vibration, lights and request code from static defaults shared by the whole class, which
 * setDefaults and setDefaultRequestCode change. getNotification instead builds from
 * NotificationViewData and NotificationActionData and returns the result for the caller to show.
 * resize and getPxByDp scale downloaded icons to 64 dp.
 */
package com.tornerex.lib.service.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class TornerexNotificationUtil
{
    /**
     * Used by the five-argument showNotification both as the notification id and as the
     * PendingIntent request code, so repeated calls replace one another.
     */
    private static int		defaultRequestCode	= 1000;
    private static boolean	defaultSound		= false;
    private static boolean	defaultVibrate		= false;
    /**
     * Holds color, on time in ms and off time in ms: blue, lit for 3000 ms, dark for 1000 ms.
     */
    private static int[]	defaultLights		= new int[]{Color.BLUE, 3000, 1000};

    public static void setDefaultRequestCode(int defaultRequestCode)
    {
        TornerexNotificationUtil.defaultRequestCode = defaultRequestCode;
    }

    public static void setDefaults(boolean defaultSound, boolean defaultVibrate,
            int[] defaultLights)
    {
        TornerexNotificationUtil.defaultSound = defaultSound;
        TornerexNotificationUtil.defaultVibrate = defaultVibrate;
        // Only a three-element array is copied, element by element into the existing static array,
        // so defaultLights always keeps three entries; any other length is ignored while the sound
        // and vibration flags still change.
        if (defaultLights.length == 3) for (int i = 0; i < defaultLights.length; i++)
            TornerexNotificationUtil.defaultLights[i] = defaultLights[i];
    }

    public static void showNotification(Context context, String title, String message, int iconRes,
            int color)
    {
        // The trailing null is passed as the actions array itself, so actions is null in the full
        // overload and its null check skips the button loop; with no intent, the notification gets
        // no tap action.
        TornerexNotificationUtil.showNotification(context, title, message, iconRes, color, null,
                defaultSound, defaultVibrate, defaultLights, defaultRequestCode, null);
    }

    public static void showNotification(Context context, String title, String message, int iconRes,
            int color, String bigIconUrl, int requestCode, Intent intent,
            TornerexNotificationAction... actions)
    {
        TornerexNotificationUtil.showNotification(context, title, message, iconRes, color, bigIconUrl,
                defaultSound, defaultVibrate, defaultLights, requestCode, intent, actions);
    }

    /**
     * Builds in a fixed order: text and icon, then the optional downloaded large icon, buttons,
     * tap intent, default flags and lights, and posts last, because every setter must run before
     * the manager calls build.
     */
    public static void showNotification(Context context, String title, String message, int iconRes,
            int color, String url, boolean sound, boolean vibrate, int[] lights, int requestCode,
            Intent intent, TornerexNotificationAction... actions)
    {

        TornerexNotification notification = new TornerexNotification(context);
        notification.setContentTitle(title).setContentText(message).setSmallIcon(iconRes)
                .setColor(color);
        // The download runs on the calling thread, so with a non-null url this must be called off
        // the main thread; Android then throws NetworkOnMainThreadException, which neither catch
        // block handles.
        if (url != null)
            try {
                URL fileUrl = new URL(url);
                Bitmap bmp = BitmapFactory.decodeStream(fileUrl.openStream());
                // decodeStream returns null for data it cannot decode, in which case the
                // notification simply has no large icon.
                if (bmp != null) notification.setLargeIcon(TornerexNotificationUtil.resize(context, bmp));
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        if (actions != null && actions.length > 0) for (int i = 0; i < actions.length; i++) {
            TornerexNotificationAction notificaionActon = actions[i];
            notification.addAction(notificaionActon.getIconId(), notificaionActon.getAction(),
                    notificaionActon.getIntent());
        }

        if (intent != null) {
            // With FLAG_UPDATE_CURRENT, a matching PendingIntent already held for this request
            // code has its extras replaced by those of the new intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent);
        }

        // For example, sound true and vibrate false give 1 | 0 = 1, so only the default sound is
        // requested and the lights set below are not overridden by a default.
        notification.setDefaults((sound ? TornerexNotification.DEFAULT_SOUND : 0)
                | (vibrate ? TornerexNotification.DEFAULT_VIBRATE : 0));

        // An array of any other length leaves the lights unset; a null array throws
        // NullPointerException here.
        if (lights.length == 3) notification.setLights(lights[0], lights[1], lights[2]);

        // requestCode doubles as the notification id, so showing again with the same code replaces
        // the earlier notification.
        TornerexNotificationManager.getInstance(context).show(requestCode, notification);

    }

    public static void showBigTextNotification(Context context, String title, String message,
            int iconRes, int color, String url, int requestCode, Intent intent,
            TornerexNotificationAction... actions)
    {
        TornerexNotificationUtil.showBigTextNotification(context, title, message, iconRes, color, url,
                defaultSound, defaultVibrate, defaultLights, requestCode, intent, actions);
    }

    public static void showBigTextNotification(Context context, String title, String message,
            int iconRes, int color, String url, boolean sound, boolean vibrate, int[] lights,
            int requestCode, Intent intent, TornerexNotificationAction... actions)
    {

        // Declared as the base type, so a cast is needed to reach setBigContentText; the message
        // serves as both the collapsed line and the expanded body.
        TornerexNotification notification = new BigTextNotification(context);
        ((BigTextNotification) notification).setBigContentText(message);
        notification.setContentTitle(title).setContentText(message).setSmallIcon(iconRes)
                .setColor(color);
        if (url != null)
            try {
                URL fileUrl = new URL(url);
                Bitmap bmp = BitmapFactory.decodeStream(fileUrl.openStream());
                if (bmp != null) notification.setLargeIcon(TornerexNotificationUtil.resize(context, bmp));
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        
        if (actions != null && actions.length > 0) for (int i = 0; i < actions.length; i++) {
            TornerexNotificationAction notificaionActon = actions[i];
            notification.addAction(notificaionActon.getIconId(), notificaionActon.getAction(),
                    notificaionActon.getIntent());
        }

        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent);
        }

        notification.setDefaults((sound ? TornerexNotification.DEFAULT_SOUND : 0)
                | (vibrate ? TornerexNotification.DEFAULT_VIBRATE : 0));
        
        if (lights.length == 3) notification.setLights(lights[0], lights[1], lights[2]);

        TornerexNotificationManager.getInstance(context).show(requestCode, notification);

    }

    public static void showBigPicNotification(Context context, String title, String message,
            int iconRes, int color, String smallIconUrl, String bigPicUrl, int requestCode,
            Intent intent, TornerexNotificationAction... actions)
    {
        TornerexNotificationUtil.showBigPicNotification(context, title, message, iconRes, color,
                smallIconUrl, bigPicUrl, defaultSound, defaultVibrate, defaultLights, requestCode,
                intent, actions);
    }
    
    /**
     * Two separate downloads follow: smallIconUrl becomes the icon of the expanded view only,
     * resized to 64 dp, while bigPicUrl is used at its decoded size.
     */
    public static void showBigPicNotification(Context context, String title, String message,
            int iconRes, int color, String smallIconUrl, String bigPicUrl, boolean sound,
            boolean vibrate, int[] lights, int requestCode, Intent intent,
            TornerexNotificationAction... actions)
    {

        BigPictureNotification notification = new BigPictureNotification(context);
        // The expanded title joins title and message: "Sale" and "Ends today" give "Sale Ends
        // today".
        notification.setBigContentTitle(title + " " + message);
        notification.setContentTitle(title).setContentText(message).setSmallIcon(iconRes)
                .setColor(color);
        if (smallIconUrl != null)
            try {
                URL fileUrl = new URL(smallIconUrl);
                Bitmap bmp = BitmapFactory.decodeStream(fileUrl.openStream());
                if (bmp != null) notification.bigLargeIcon(TornerexNotificationUtil.resize(context, bmp));
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        if (bigPicUrl != null)
            try {
                URL fileUrl = new URL(bigPicUrl);
                Bitmap bmp = BitmapFactory.decodeStream(fileUrl.openStream());
                // Unlike the icons, the big picture is not passed through resize.
                if (bmp != null) notification.setBigPicture(bmp);
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        if (actions != null && actions.length > 0) for (int i = 0; i < actions.length; i++) {
            TornerexNotificationAction notificaionActon = actions[i];
            notification.addAction(notificaionActon.getIconId(), notificaionActon.getAction(),
                    notificaionActon.getIntent());
        }

        if (intent != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent);
        }

        notification.setDefaults((sound ? TornerexNotification.DEFAULT_SOUND : 0)
                | (vibrate ? TornerexNotification.DEFAULT_VIBRATE : 0));

        if (lights.length == 3) notification.setLights(lights[0], lights[1], lights[2]);

        TornerexNotificationManager.getInstance(context).show(requestCode, notification);

    }

    /**
     * Picks one layout in priority order: events gives an inbox, otherwise bigPicture a picture,
     * otherwise bigText a big text, otherwise a plain notification. Nothing is posted; the caller
     * passes the result to TornerexNotificationManager.show. actions must not be null, since its
     * fields are read without a check.
     */
    public static TornerexNotification getNotification(Context context, NotificationViewData data,
            NotificationActionData actions)
    {
        TornerexNotification notification;
        // events wins even when bigPicture or bigText is also set.
        if (data.events != null) {
            notification = new InboxNotification(context).setBigContentTitle(data.bigTitle)
                    .setEvents(data.events);

            if (!TextUtils.isEmpty(data.summaryText))
                ((InboxNotification) notification).setSummaryText(data.summaryText);
        }
        else if (data.bigPicture != null) {
            // The picture summary comes from data.text, not summaryText.
            notification = new BigPictureNotification(context).setBigContentTitle(data.bigTitle)
                    .setBigPicture(data.bigPicture).setSummaryText(data.text);
        }
        else if (data.bigText != null) {
            notification = new BigTextNotification(context).setBigContentTitle(data.bigTitle)
                    .setBigContentText(data.bigText);

            // The summary is also set when a large icon exists, even if summaryText is empty or
            // null.
            if (data.largeIcon != null || !TextUtils.isEmpty(data.summaryText)) {
                ((BigTextNotification) notification).setSummaryText(data.summaryText);
            }
        }
        else {
            notification = new TornerexNotification(context);
        }

        // The large icon, delete intent and content intent are set even when null.
        notification.setContentTitle(data.title).setContentText(data.text)
                .setSmallIcon(data.smallIconRes).setColor(data.color).setTicker(data.ticker)
                .setLargeIcon(data.largeIcon).setDeleteIntent(actions.deleteIntent)
                .setContentIntent(actions.contentIntent);

        // Zero and negative counts leave the builder's number unset.
        if (data.number > 0) notification.setNumber(data.number);

        if (actions.actions != null) for (TornerexNotificationAction action : actions.actions)
            notification.addAction(action.getIconId(), action.getAction(), action.getIntent());

        // Always uses the static defaults instead of per-call values; indexing defaultLights is
        // safe because setDefaults only ever copies three-element arrays into it.
        notification.setDefaults((defaultSound ? TornerexNotification.DEFAULT_SOUND : 0)
                | (defaultVibrate ? TornerexNotification.DEFAULT_VIBRATE : 0)).setLights(
                defaultLights[0], defaultLights[1], defaultLights[2]);
        notification.setAutoCancel(true);

        return notification;
    }

    /**
     * Scales uniformly so the shorter side becomes 64 dp. At density 2.0 the target is 128 px: a
     * 400 by 200 image takes the height branch, scale 128 / 200 = 0.64, and comes out 256 by 128.
     * A square image also takes the height branch.
     */
    public static Bitmap resize(Context context, Bitmap origin)
    {

        Matrix matrix = new Matrix();
        float scale = 0f;
        if(origin.getHeight() <= origin.getWidth()){
            float height = Float.valueOf(TornerexNotificationUtil.getPxByDp(context, 64));
            scale = height/origin.getHeight();
        }else{
            float width = Float.valueOf(TornerexNotificationUtil.getPxByDp(context, 64));
            scale = width/origin.getWidth();
        }
        matrix.postScale(scale, scale);
        // The last argument turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    /**
     * Reads the density of the default display, for example 1.0 on a baseline screen and 2.0 on
     * one with twice the pixel density.
     */
    public static float getDensity(Context context)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static int getPxByDp(Context context, int dp)
    {
        // The cast truncates: a density of 1.33 gives 85.12, which becomes 85 px for 64 dp.
        return (int) (TornerexNotificationUtil.getDensity(context) * dp);
    }

}
