/*
 * Groups the display values that TornerexNotificationUtil.getNotification reads. Whichever of
 * events, bigPicture and bigText is non-null decides the layout it picks, and the other fields
 * fill the title, text, icons, color, ticker and count.
 */
package com.tornerex.lib.service.notification;

import android.graphics.Bitmap;

public class NotificationViewData
{

    public String                     title;
    public String                     text;
    public String                     bigTitle;
    public String                     bigText;
    public String                     summaryText;
    public String                     ticker;
    public Bitmap                     bigLargeIcon;
    public Bitmap                     bigPicture;
    public Bitmap                     largeIcon;
    public CharSequence[] events;

    public int                        smallIconRes;
    public int                        color;
    public int                        number;

    public NotificationViewData(String title, String text, int smallIconRes, int color)
    {
        this.title = title;
        this.text = text;
        this.smallIconRes = smallIconRes;
        this.color = color;
        // The ticker joins title and text with a space: "Sale" and "Ends today" give "Sale Ends
        // today".
        this.ticker = title + " " + text;
    }

    /**
     * A non-null events array makes getNotification choose the inbox layout ahead of picture or
     * big text; the ticker here is the title alone.
     */
    public void setInboxEvents(String title, String text, CharSequence[] events)
    {
        this.title = title;
        this.bigTitle = title;
        this.text = text;
        this.events = events;
        this.ticker = title;
    }
}
