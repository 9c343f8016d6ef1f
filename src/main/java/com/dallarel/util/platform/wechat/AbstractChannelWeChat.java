/*
 * Shared base for the WeChat share channels. share turns a ShareObj into a thumbnail bitmap and
 * hands it to the four-argument shareWithBitmap; shareImage loads a full image and hands its
 * disk-cache path to the two-argument overload. Each instance owns one WXObject, built in the
 * constructor and released by destroy, and subclasses read context, wxObject and handler directly.
 * The cover listener is told when an asynchronous load starts and when it ends; only cancellations
 * reach the handler from here.
 */
package com.dallarel.util.platform.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.sharing.data.ShareObj;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.ShareCallbackHandler;
import com.tornerex.app.imageloader.core.TornerexImageSize;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.app.imageloader.listener.TornerexSimpleImageLoadingListener;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public abstract class AbstractChannelWeChat implements PlatformChannel {

	protected Activity context;
	protected WXObject wxObject;
	protected ShareCallbackHandler handler;
	/**
	 * Optional; when set, it brackets each asynchronous image load with onLoadingStarted and
	 * onLoadingDone.
	 */
	protected CoverLoadingListener coverLoadingListener;
	
	public AbstractChannelWeChat(Activity con) {
		this.context = con;
		wxObject = new WXObject(con);
	}
	
	@Override
	public boolean isReadyForShare() {
		return wxObject.isReadyForShare();
	}
	/*
	 * imageUrl为空，取默认值
	 * */
	@Override
	public void share(ShareObj obj) {
		// Mutates the caller's ShareObj: a null or blank desc is replaced in place with the
		// default share text.
		if (TextUtils.isEmpty(obj.desc)) {
			obj.desc = context.getString(R.string.desc_default_share_sns);
		}
		// Final copy so the anonymous listener below can capture the description.
		final String descF = obj.desc;
		if (TextUtils.isEmpty(obj.imageUrl)) {
			// Synchronous path with no load, so the cover listener is never notified here.
			BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.zls_icon_share_512);
			shareWithBitmap(obj.url, obj.title, obj.desc, drawable.getBitmap());
		} else {
			TornerexImageLoadingListener listener = new TornerexSimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if(coverLoadingListener != null) {
						coverLoadingListener.onLoadingStarted();
					}
				}
	
				@Override
				public void onLoadingFailed(String imageUri, View view,
						TornerexFailReason failReason) {
					// A failed download still shares, using a different bundled drawable than the
					// empty-URL case.
					BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.app_share);
					shareWithBitmap(obj.url, obj.title, descF, drawable.getBitmap());
					if(coverLoadingListener != null) {
						coverLoadingListener.onLoadingDone();
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					shareWithBitmap(obj.url, obj.title, descF, loadedImage);
					if(coverLoadingListener != null) {
						coverLoadingListener.onLoadingDone();
					}
				}

				// Cancellation is the only outcome that reaches the handler here; success and
				// failure leave that to shareWithBitmap.
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if(coverLoadingListener != null) {
						coverLoadingListener.onLoadingDone();
					}
					if(handler != null) {
						handler.onShareCancelled();
					}
				}
			};
			// Decode target of THUMB_SIZE by THUMB_SIZE, keeping the fetched thumbnail small.
			TornerexImageSize size = new TornerexImageSize(WXObject.THUMB_SIZE, WXObject.THUMB_SIZE);
			TornerexImageLoader.getInstance().loadImage(obj.imageUrl, size, listener);
		}
	}
	
	public void shareImage(String imageUrl) {
		TornerexImageLoader.getInstance().loadImage(imageUrl, null,
				ImageLoaderConfigurationFactory.getInstance().createSimpleDisplayImageOptions(), new TornerexSimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if(coverLoadingListener != null) {
							coverLoadingListener.onLoadingStarted();
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							TornerexFailReason failReason) {
						// Passes the URI with a null bitmap, so where the installed app passes the
						// version check WXObject.shareImage fails on the missing image and the
						// subclass reports an error and a cancellation.
						shareWithBitmap(imageUri, null);
						if(coverLoadingListener != null) {
							coverLoadingListener.onLoadingDone();
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						// WXObject hands the image to WeChat by file path, so the cached file's
						// path replaces the remote URI.
						String filePath = TornerexImageLoader.getInstance().getFileInDiskCacheByUrl(imageUri);
						shareWithBitmap(filePath, loadedImage);
						if(coverLoadingListener != null) {
							coverLoadingListener.onLoadingDone();
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if(coverLoadingListener != null) {
							coverLoadingListener.onLoadingDone();
						}
						if(handler != null) {
							handler.onShareCancelled();
						}
					}
				});
	}

	protected abstract void shareWithBitmap(String url, String title, String descF, Bitmap loadedImage);
	protected abstract void shareWithBitmap(String url, Bitmap loadedImage);
	
	@Override
	public void setShareCallbackHandler(ShareCallbackHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void setCoverLoadingListener(CoverLoadingListener listener) {
		this.coverLoadingListener = listener;
	}
	
	@Override
	public void destroy() {
		// The null check and reset make a second destroy a no-op, but nothing else on this channel
		// may be used afterwards.
		if(wxObject != null) {
			wxObject.destory();
			wxObject = null;
		}
	}
}
