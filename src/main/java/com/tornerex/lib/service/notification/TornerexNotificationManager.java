/*
 * Keeps one process-wide wrapper around the system NotificationManager, created lazily on the
 * first getInstance call, and posts or cancels notifications by integer id.
 */
package com.tornerex.lib.service.notification;

import android.app.NotificationManager;
import android.content.Context;

public class TornerexNotificationManager
{

    private NotificationManager	manager;
    private static TornerexNotificationManager	instance	= null;
    private static final Object	synLock	= new Object();

    /**
     * Double-checked locking on synLock creates the instance once; the context from the first call
     * is kept and later contexts are ignored.
     */
    public static TornerexNotificationManager getInstance(Context context)
    {
        if (instance == null) {
            synchronized (synLock) {
                if (instance == null) instance = new TornerexNotificationManager(context);
            }
        }
        return instance;
    }

    private TornerexNotificationManager(Context context)
    {
        if (manager == null) this.manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(int notifyId, TornerexNotification notification)
    {
        // build runs here, so a style subclass attaches its style at this moment; posting an id
        // that is already shown replaces that notification.
        this.manager.notify(notifyId, notification.build());
    }

    public void clearNotify(int notifyId)
    {
        if (manager != null) manager.cancel(notifyId);
    }

    public void clearAllNotify()
    {
        manager.cancelAll();
    }

}
