/*
 * Wraps a NotificationCompat.Builder behind fluent setters that each forward one value to the
 * builder and return this, so calls can be chained. The builder is protected and shared with the
 * style subclasses, which fill their own style object and override build to attach it. Nothing is
 * shown here: TornerexNotificationManager.show calls build and posts the result, so every setter
 * must run before that call to take effect.
 */
package com.tornerex.lib.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class TornerexNotification
{
    /**
     * Created once per instance; every setter here and in the subclasses writes to this same
     * builder.
     */
    protected NotificationCompat.Builder	builder;
    /**
     * Bit flags for setDefaults, combined with |, and passed unchanged to the builder; DEFAULT_ALL
     * has every bit set, so it asks for every default.
     */
    public static final int					DEFAULT_SOUND	= 0x00000001;
    public static final int					DEFAULT_VIBRATE	= 0x00000002;
    public static final int					DEFAULT_LIGHTS	= 0x00000004;
    public static final int					DEFAULT_ALL		= 0xffffffff;

    public TornerexNotification(Context context)
    {
        builder = new NotificationCompat.Builder(context);
        // New notifications start non-ongoing and are removed when tapped; setOngoing and
        // setAutoCancel can change this before build.
        builder.setOngoing(false).setAutoCancel(true);
    }

    public TornerexNotification setContentText(CharSequence contentText)
    {
        builder.setContentText(contentText);
        return this;
    }

    public TornerexNotification setContentTitle(CharSequence contentTitle)
    {
        builder.setContentTitle(contentTitle);
        return this;
    }

    public TornerexNotification setSmallIcon(int res)
    {
        builder.setSmallIcon(res);
        return this;
    }

    public TornerexNotification setColor(int color)
    {
        builder.setColor(color);
        return this;
    }

    public TornerexNotification setNumber(int number)
    {
        builder.setNumber(number);
        return this;
    }

    /**
     * Reachable only from this package and subclasses. TornerexNotificationManager.show calls it, and
     * subclasses override it to attach their style first.
     */
    protected Notification build()
    {
        return builder.build();
    }

    public TornerexNotification setTicker(CharSequence ticker)
    {
        builder.setTicker(ticker);
        return this;
    }

    public TornerexNotification setAutoCancel(boolean autoCancel)
    {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /**
     * Each call appends another button and keeps the earlier ones, in call order.
     */
    public TornerexNotification addAction(int icon, CharSequence title, PendingIntent intent)
    {
        builder.addAction(icon, title, intent);
        return this;
    }

    public TornerexNotification setContentIntent(PendingIntent contentIntent)
    {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public TornerexNotification setDeleteIntent(PendingIntent contentIntent)
    {
        builder.setDeleteIntent(contentIntent);
        return this;
    }

    public TornerexNotification setLights(int argb, int onMs, int offMs)
    {
        builder.setLights(argb, onMs, offMs);
        return this;
    }

    public TornerexNotification setVibrate(long[] pattern)
    {
        builder.setVibrate(pattern);
        return this;
    }

    public TornerexNotification setSound(Uri sound)
    {
        builder.setSound(sound);
        return this;
    }

    public TornerexNotification setSound(Uri sound, int streamType)
    {
        builder.setSound(sound, streamType);
        return this;
    }

    /**
     * For example, DEFAULT_SOUND | DEFAULT_VIBRATE is 3, which requests the default sound and
     * vibration but not the default lights.
     */
    public TornerexNotification setDefaults(int defaults)
    {
        builder.setDefaults(defaults);
        return this;
    }

    public TornerexNotification setProgress(int max, int progress, boolean indeterminate)
    {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    public TornerexNotification setLargeIcon(Bitmap icon)
    {
        builder.setLargeIcon(icon);
        return this;
    }

    public TornerexNotification setOngoing(boolean ongoing)
    {
        builder.setOngoing(ongoing);
        return this;
    }

}
