/*
 * Stand-in for Umeng push (com.umeng.message). The served push 6.0.1 AAR has a PushAgent of
 * another API than the one the code calls, so this stand-in is the one source of the package
 * (PushAgent, UTrack, entity.UMessage); the AAR is not to be on the class path beside it.
 * A push message, kept as the JSON it was made from.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    private final JSONObject mRaw;

    public UMessage(JSONObject json) throws JSONException {
        if (json == null) throw new JSONException("message is null");
        mRaw = json;
    }
}
