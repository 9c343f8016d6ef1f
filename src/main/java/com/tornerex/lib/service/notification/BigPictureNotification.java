/*
 * Adds the expanded big-picture layout to the builder shared through TornerexNotification. The
 * fluent setters store the expanded title, summary, large icon and picture on one BigPictureStyle,
 * and build attaches that style to the builder only when the notification is produced.
 */
package com.tornerex.lib.service.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

public class BigPictureNotification extends TornerexNotification
{
    protected NotificationCompat.BigPictureStyle	bigPictureStyle;

    public BigPictureNotification(Context context)
    {
        super(context);
        bigPictureStyle = new NotificationCompat.BigPictureStyle();
    }

    /**
     * These style setters return this subclass, but inherited setters return TornerexNotification,
     * so a chain must call these first, as getNotification does.
     */
    public BigPictureNotification setBigContentTitle(String bigContentTitle)
    {
        bigPictureStyle.setBigContentTitle(bigContentTitle);
        return this;
    }

    public BigPictureNotification setSummaryText(String summary)
    {
        bigPictureStyle.setSummaryText(summary);
        return this;
    }

    public BigPictureNotification bigLargeIcon(Bitmap b)
    {
        bigPictureStyle.bigLargeIcon(b);
        return this;
    }

    public BigPictureNotification setBigPicture(Bitmap bitmap)
    {
        bigPictureStyle.bigPicture(bitmap);
        return this;
    }

    @Override
    public Notification build()
    {
        this.builder.setStyle(bigPictureStyle);
        return this.builder.build();
    }

}
