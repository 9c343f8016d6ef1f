/*
 * Adds the expanded multi-line text layout to the inherited builder. The setters fill one
 * BigTextStyle, and build sets that style just before building, so the long text, expanded title
 * and summary appear only when the notification is expanded.
 */
package com.tornerex.lib.service.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class BigTextNotification extends TornerexNotification
{

    protected NotificationCompat.BigTextStyle	bigTextStyle;

    public BigTextNotification(Context context)
    {
        super(context);
        bigTextStyle = new NotificationCompat.BigTextStyle();
    }

    public BigTextNotification setBigContentTitle(String bigContentTitle)
    {
        bigTextStyle.setBigContentTitle(bigContentTitle);
        return this;
    }

    public BigTextNotification setSummaryText(String summary)
    {
        bigTextStyle.setSummaryText(summary);
        return this;
    }

    /**
     * Holds the expanded body only; the collapsed line still comes from setContentText.
     */
    public BigTextNotification setBigContentText(String bigText)
    {
        bigTextStyle.bigText(bigText);
        return this;
    }

    @Override
    public Notification build()
    {
        this.builder.setStyle(bigTextStyle);
        return this.builder.build();
    }
}
