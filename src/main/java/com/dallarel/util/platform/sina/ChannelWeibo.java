/*
 * Shares a ShareObj to Weibo as text plus an optional image through the Weibo share SDK. share()
 * first loads the image asynchronously, falling back to the app logo when no URL is set, and then
 * hands the bitmap, or null on failure, to shareWithBitmap(). shareWithBitmap() builds the text,
 * shrinks oversized bitmaps and sends the request with the authorization data of a fresh
 * SinaWeibo. The SDK handle is static, so handleWeiboResponse() works only after some ChannelWeibo
 * has been constructed.
 */
package com.dallarel.util.platform.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.dallarel.activity.R;
import com.dallarel.app.module.sharing.data.ShareObj;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.ShareCallbackHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tornerex.app.imageloader.listener.TornerexFailReason;
import com.tornerex.app.imageloader.listener.TornerexImageLoadingListener;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public  class ChannelWeibo implements PlatformChannel {
	
	/**
	 * Static and replaced by every constructor call, so handleWeiboResponse() and all instances
	 * use the API created most recently.
	 */
	private static IWeiboShareAPI mWeiboShareAPI;
	private Activity context;
	/**
	 * Limit on Bitmap.getByteCount() in bytes; larger bitmaps are scaled down before sending.
	 */
	private static final int IMAGE_SIZE_THRESHHOLDER = 5000000;
	
	private ShareCallbackHandler handler;
	
	public ChannelWeibo(Activity activity ){
		context = activity;
        
        // The API must be created and registered here before share() or handleWeiboResponse() can
        // use it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, SinaWeibo.CONSUMER_KEY);
        mWeiboShareAPI.registerApp();
        
	}
	
	@Override
	public PlatformChannelManager.SyncChannel getSyncChannel() {
		return null;
	}

	@Override
	public boolean isReadyForShare() {
		return true;
	}

	
	@Override
	public void share(final ShareObj obj) {

		// A missing image URL becomes a drawable-scheme URI for the bundled logo, so the loader
		// always has something to load.
		if( TextUtils.isEmpty( obj.imageUrl ) ){
			obj.imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap( String.valueOf( R.drawable.common_logo_72 ) );
		}
		TornerexImageLoadingListener listener = new TornerexImageLoadingListener(){
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(coverLoadingListener != null){
					coverLoadingListener.onLoadingStarted();
				}
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, TornerexFailReason failReason) {
				// A failed load still shares, only without an image.
				shareWithBitmap(obj, null);
				if(coverLoadingListener != null){
					coverLoadingListener.onLoadingDone();
				}
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				shareWithBitmap(obj, loadedImage);
				if(coverLoadingListener != null){
					coverLoadingListener.onLoadingDone();
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				if(coverLoadingListener != null){
					coverLoadingListener.onLoadingDone();
				}
				// Cancellation is the only place in this class that reports to the share callback
				// handler.
				if(handler != null){
					handler.onShareCancelled();
				}
			}
		};
				
		// Loading is asynchronous; the actual share happens in the listener's complete or failed
		// callback.
		TornerexImageLoader.getInstance().loadImage(obj.imageUrl , listener);
	}



	protected void shareWithBitmap(final ShareObj obj, Bitmap bit) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        TextObject textObject = new TextObject();
        // With commonText the post is that text plus the default suffix; otherwise it falls back
        // to title and URL.
        if( !TextUtils.isEmpty(obj.commonText) ){
        	if( !TextUtils.isEmpty(obj.type ) && obj.type.equals("poster") ){
        		textObject.text = obj.commonText + context.getString( R.string.desc_default_share_sns );
        	}else{
        		textObject.text = obj.commonText + context.getString(R.string.desc_default_share_sns);
        	}
        	
        }else{
        	// For example, a title of "Hi" and an empty URL give "Hi " trimmed to "Hi", then a
        	// space and the suffix.
        	textObject.text = ( obj.title + " " + obj.url ).trim() + " " + context.getString( R.string.desc_default_share_sns );
        	if( TextUtils.isEmpty( textObject.text ) ){
        		textObject.text = context.getString( R.string.desc_default_share_sns );
        	}
        }
   
        if( bit != null ){
        	Logger.log( Logger.SCOPE.FRAMEWORK, "imageByte:" + bit.getByteCount() );
        	ImageObject imageObject = new ImageObject();
        	
           	// For example, a 2000x1000 ARGB_8888 bitmap of 8,000,000 bytes gives a ratio of 0.625
           	// and a scale of about 0.79, so it becomes 1581x790, or 4,995,960 bytes.
           	if( bit.getByteCount() > IMAGE_SIZE_THRESHHOLDER ){
           		// scale both sides so the byte count drops to about the threshold
            	float relativeSize = Float.valueOf( IMAGE_SIZE_THRESHHOLDER ) / Float.valueOf( bit.getByteCount() );
            	float scale = (float) Math.sqrt( relativeSize ) ;
        		Bitmap compressedBit = Bitmap.createScaledBitmap( bit , (int)( bit.getWidth()*scale), (int)( bit.getHeight()*scale), true );
        		// The original bitmap is recycled and must not be used by the caller after this
        		// point.
        		bit.recycle();
            	imageObject.setImageObject( compressedBit );
        	}else{
        		imageObject.setImageObject( bit );
        	}

            weiboMessage.imageObject = imageObject;
        }
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest  request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // A new SinaWeibo reads the stored token, and its auth listener stores any new token that
        // results from this request.
        SinaWeibo sina = new SinaWeibo(context);
        mWeiboShareAPI.sendRequest(context, request, sina.authInfo, sina.getToken(), sina.getWeiboAuthListener());
		
	}

	@Override
	public void setShareCallbackHandler(ShareCallbackHandler handler) {
		this.handler = handler;
	}

	@Override
	public void destroy() {
		
	}
	
    /**
     * Forwards the SDK's response intent to the shared static API instance.
     */
    public static void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
    	mWeiboShareAPI.handleWeiboResponse(intent, response);
    }

	private CoverLoadingListener coverLoadingListener;
	@Override
	public void setCoverLoadingListener(CoverLoadingListener listener) {
		coverLoadingListener = listener;
	}

	private String commonText;

}
