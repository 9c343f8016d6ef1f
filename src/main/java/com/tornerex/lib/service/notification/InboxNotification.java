/*
 * Builds the expanded inbox layout, in which each added line appears as its own row. The lines,
 * title and summary collect on one InboxStyle, which build attaches to the inherited builder.
 */
package com.tornerex.lib.service.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class InboxNotification extends TornerexNotification
{

    protected NotificationCompat.InboxStyle	inboxStyle;

    public InboxNotification(Context context)
    {
        super(context);
        inboxStyle = new NotificationCompat.InboxStyle();
    }

    public InboxNotification setBigContentTitle(CharSequence bigContentTitle)
    {
        inboxStyle.setBigContentTitle(bigContentTitle);
        return this;
    }

    /**
     * Appends every event as a row after any rows already added; a null array throws
     * NullPointerException in the loop.
     */
    public InboxNotification setEvents(CharSequence[] events)
    {
        for (CharSequence event : events)
            inboxStyle.addLine(event);
        return this;
    }

    public InboxNotification setSummaryText(CharSequence summary)
    {
        inboxStyle.setSummaryText(summary);
        return this;
    }

    /**
     * Adds one row and also replaces the collapsed content text, so after several calls only the
     * last contentText shows.
     */
    public InboxNotification addLine(CharSequence cs, CharSequence contentText)
    {
        inboxStyle.addLine(cs);
        this.builder.setContentText(contentText);
        return this;
    }

    @Override
    public Notification build()
    {
        this.builder.setStyle(inboxStyle);
        return this.builder.build();
    }

}
