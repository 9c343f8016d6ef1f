/*
 * Stand-in for Umeng push (com.umeng.message). The served push 6.0.1 AAR has a PushAgent of
 * another API than the one the code calls, so this stand-in is the one source of the package
 * (PushAgent, UTrack, entity.UMessage); the AAR is not to be on the class path beside it.
 * Message statistics: records nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack sInstance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) sInstance = new UTrack();
        return sInstance;
    }

    public void trackMsgClick(UMessage message) {
    }

    public void trackMsgDismissed(UMessage message) {
    }
}
