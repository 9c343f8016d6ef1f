/*
 * Holds the three values a notification button needs as plain mutable fields. Setters fill them
 * and getters read them back; nothing here checks or copies the values.
 */
package com.tornerex.lib.service.notification;

import android.app.PendingIntent;

/**
 * One action button of a notification: its icon, its label and the intent it fires.
 */
public class TornerexNotificationAction {

    /**
     * Stays 0 until setIconId is called.
     */
    private int iconId;
    private CharSequence action;
    private PendingIntent intent;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * The button's label.
     */
    public CharSequence getAction() {
        return action;
    }

    public void setAction(CharSequence action) {
        this.action = action;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }
}
