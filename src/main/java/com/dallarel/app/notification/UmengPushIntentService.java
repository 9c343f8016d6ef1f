/*
 * Entry point for push messages. As an IntentService it handles each delivered intent on a worker
 * thread, one at a time. It unwraps the "body" extra to its inner custom JSON, parses that into a
 * NotificationProxy and passes it to NotificationDisplayHandler.
 */
package com.dallarel.app.notification;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;

import org.json.JSONObject;

/**
 * Receives the messages of the push channel (registered through
 * PushAgent.setPushIntentServiceClass in NotificationManager). A message arrives as JSON in the
 * "body" extra; its body.custom is the JSON of a NotificationProxy, which NotificationDisplayHandler
 * turns into a system notification.
 */
public class UmengPushIntentService extends IntentService {

	private static final String TAG = UmengPushIntentService.class.getSimpleName();

	public UmengPushIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			String message = intent.getStringExtra("body");
			// Each missing piece (no intent, an empty extra, no inner body, an empty custom) ends
			// handling without a notification.
			if (TextUtils.isEmpty(message)) {
				return;
			}
			Dbg.log(Dbg.SCOPE.NOTIFICATION, "original msg received:" + message);
			// The expected shape is {"body":{"custom":"..."}}; optJSONObject gives null when the
			// inner body is absent or is not an object.
			JSONObject body = new JSONObject(message).optJSONObject("body");
			String custom = body == null ? null : body.optString("custom", null);
			if (TextUtils.isEmpty(custom)) {
				return;
			}
			NotificationProxy proxy = GsonUtil.fromGson(custom, NotificationProxy.class);
			if (proxy != null) {
				NotificationDisplayHandler.INSTANCE.showNotification(this, proxy);
			}
		} catch (Exception e) {
			Logger.log(Logger.SCOPE.EXCEPTION, TAG, "Failed in handling push message: " + e.getMessage());
		}
	}
}
