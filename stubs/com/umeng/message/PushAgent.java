/*
 * Stand-in for Umeng push (com.umeng.message). The served push 6.0.1 AAR has a PushAgent of
 * another API than the one the code calls, so this stand-in is the one source of the package
 * (PushAgent, UTrack, entity.UMessage); the AAR is not to be on the class path beside it.
 * No push service runs here: enable and the alias calls reach nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    private Class<?> mPushIntentServiceClass;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void enable() {
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        mPushIntentServiceClass = serviceClass;
    }

    public void addAlias(String alias, String aliasType) throws Exception {
    }

    public void removeAlias(String alias, String aliasType) throws Exception {
    }
}
