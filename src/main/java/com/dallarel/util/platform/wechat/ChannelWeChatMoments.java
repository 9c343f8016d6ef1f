/*
 * Timeline variant of the WeChat channel: both overloads call WXObject with the session flag
 * false. When WXObject returns false, they show its ERROR text as an error toast if it is
 * non-empty and the context is an AndroidDallarelActivity, and then report a cancellation to the
 * handler if one is set.
 */
package com.dallarel.util.platform.wechat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.PlatformChannelManager;

public class ChannelWeChatMoments extends AbstractChannelWeChat {

	public ChannelWeChatMoments(Activity con) {
		super(con);
	}

	@Override
	public PlatformChannelManager.SyncChannel getSyncChannel() {
		return PlatformChannelManager.SyncChannel.WeChatMoments;
	}

	@Override
	public void shareWithBitmap(String url, String title, String descF, Bitmap loadedImage) {
		if(!wxObject.shareWebPage(url, loadedImage, title, descF, false)) {
			if(WXObject.ERROR.length() > 0 && context instanceof AndroidDallarelActivity) {
				ToastUtil.toastBarError(WXObject.ERROR, null);
			}
			if(handler != null) {
				handler.onShareCancelled();
			}
		}
	}
	@Override
	public void shareWithBitmap(String imageUrl, Bitmap loadedImage) {
		if(!wxObject.shareImage(imageUrl,  loadedImage, false)) {
			if(WXObject.ERROR.length() > 0 && context instanceof AndroidDallarelActivity) {
				ToastUtil.toastBarError(WXObject.ERROR, null);
			}
			if(handler != null) {
				handler.onShareCancelled();
			}
		}
	}
}
