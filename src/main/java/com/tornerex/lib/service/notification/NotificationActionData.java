/*
 * Carries the intents that TornerexNotificationUtil.getNotification applies: the tap intent, the
 * dismiss intent and an optional array of action buttons. All three are public, so callers may set
 * them directly or through the setters.
 */
package com.tornerex.lib.service.notification;

import android.app.PendingIntent;

public class NotificationActionData
{

    public PendingIntent           contentIntent;
    public PendingIntent           deleteIntent;
    /**
     * Stays null under the two-argument constructor; getNotification then adds no buttons.
     */
    public TornerexNotificationAction[] actions;

    public NotificationActionData(PendingIntent contentIntent, PendingIntent deleteIntent)
    {
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
    }

    public NotificationActionData(PendingIntent contentIntent, PendingIntent deleteIntent,
            TornerexNotificationAction... actions)
    {
        this.contentIntent = contentIntent;
        this.deleteIntent = deleteIntent;
        this.actions = actions;
    }

    public void setActions(TornerexNotificationAction[] actions)
    {
        this.actions = actions;
    }

    public void setContentIntent(PendingIntent contentIntent)
    {
        this.contentIntent = contentIntent;
    }

    public void setDeleteIntent(PendingIntent deleteIntent)
    {
        this.deleteIntent = deleteIntent;
    }

}
