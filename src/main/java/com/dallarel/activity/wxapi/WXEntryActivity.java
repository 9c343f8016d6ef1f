/*
 * Lives only for the length of one incoming intent. onCreate and onNewIntent hand the intent to
 * the IWXAPI, which calls back onReq or onResp, and every path ends in finish(). Login and share
 * answers take separate branches that talk to the rest of the app only through preferences and the
 * default EventBus.
 */
package com.dallarel.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.framework.ShareEvent;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.wechat.WXObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallarel.storage.preference.SharedPreferenceUtil;

import de.greenrobot.event.EventBus;

/**
 * WeChat hands its login and share answers to this class by name. It shows nothing: a login
 * answer is left in the preferences for WXObject.handleLoginResp (the code under KEY_WX_CODE, or
 * "authcancel" under KEY_WX_AUTH), a share answer is posted as a ShareEvent; then it finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate with WXObject.APP_ID. onNewIntent relies on it already existing.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXObject.APP_ID, false);
		// When handleIntent returns false, the activity closes here, because otherwise only onReq
		// and onResp close it.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent() returns the newest one.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not acted on. The activity only closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth.Resp counts as a login answer. Every other response type is treated as a
		// share answer.
		if (resp instanceof SendAuth.Resp) {
			onLoginResp((SendAuth.Resp) resp);
		} else {
			onShareResp(resp);
		}
		finish();
	}

	private void onLoginResp(SendAuth.Resp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			SharedPreferenceUtil.saveKeyValue(getApplicationContext(), WXObject.KEY_WX_CODE, resp.code);
			// Clearing KEY_WX_AUTH on success removes a cancel mark left by an earlier failed
			// attempt.
			SharedPreferenceUtil.saveKeyValue(getApplicationContext(), WXObject.KEY_WX_AUTH, "");
		} else {
			// Denied, cancelled or failed: the login page treats it as a cancelled authorization.
			SharedPreferenceUtil.saveKeyValue(getApplicationContext(), WXObject.KEY_WX_CODE, "");
			SharedPreferenceUtil.saveKeyValue(getApplicationContext(), WXObject.KEY_WX_AUTH, "authcancel");
		}
	}

	private void onShareResp(BaseResp resp) {
		// WXObject marks a share to Moments before sending it; the mark holds for this answer only.
		String platform = WXObject.isWeMoments ? ShareEvent.SHARE_TYPE_WEMOMENTS : ShareEvent.SHARE_TYPE_WECHAT;
		// Reset before the result is reported, so the next share defaults to chat unless it is
		// marked again.
		WXObject.isWeMoments = false;
		String shareResult;
		// ERR_OK maps to success and ERR_USER_CANCEL to cancel. Every other error code maps to
		// fail.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ToastUtil.toastMsg(this, "分享成功");
				shareResult = ShareEvent.SHARE_RESULT_SUCCESS;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtil.toastMsg(this, "分享取消");
				shareResult = ShareEvent.SHARE_RESULT_CANCEL;
				break;
			default:
				ToastUtil.toastMsg(this, "分享失败");
				shareResult = ShareEvent.SHARE_RESULT_FAIL;
				break;
		}
		// Any subscriber on the default EventBus receives both the result and the platform of this
		// share.
		EventBus.getDefault().post(new ShareEvent(shareResult, platform));
	}
}
