/*
 * Wraps the WeChat open SDK for one Activity: sharing an image or a web page to a chat session or
 * the timeline, and finishing a WeChat login. Each share call first resets the static ERROR text
 * and the static isWeMoments flag, so a caller reads ERROR after a false return. handleLoginResp
 * reads a login code and status that were stored in shared preferences and then clears them. With
 * a code, a background task exchanges it for an access token and then fetches the user profile
 * through blocking Volley requests, and the result goes to the Activity. After destory nulls the
 * API handle, the share calls fail with ERROR set.
 */
package com.dallarel.util.platform.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallarel.app.module.PlatformActivityMvp;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.platform.AbstractPlatform;
import com.dallarel.util.platform.BindingAccountManager;
import com.dallarel.util.platform.ExternalAccountUserInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WXObject extends AbstractPlatform {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String SECRET_ID = "YOUR_WECHAT_APP_SECRET";
    /**
     * Created in the constructor and set to null by destory, which is why the share methods and
     * openWX check for null first.
     */
    private IWXAPI api;
    
	public static final String KEY_WX_CODE = "wxLoginCode";
	public static final String KEY_WX_AUTH = "wxLoginAuth";
	
    /**
     * Static, so it is shared by all instances and holds the result of the latest share call only.
     */
    public static String ERROR = "";
    public static final int THUMB_SIZE = 70;
    public static boolean isWeMoments = false;//是否分享到微信朋友圈
    
    public WXObject(Activity con) {
        super(con, BindingAccountManager.Account.WeChat);
        api = WXAPIFactory.createWXAPI(con, APP_ID);
        this.context = con;
    }
	
	public boolean isReadyForShare(){
		// If registerApp returns false, the install check is never run.
		return api.registerApp(APP_ID) && api.isWXAppInstalled();
	}

	public void destory(){
		if (api != null)
		{
			api.unregisterApp();
			api = null;
		}
	}

	public boolean shareImage(String imageUrl, Bitmap loadedImage, boolean shareToSession) {
		// Set before any check, so a call that fails still records the scene that was asked for.
		isWeMoments = !shareToSession;
		Dbg.system("shareToWX shareImage imageUrl = " +  imageUrl);
		ERROR = "";
		if (api == null) {
			ERROR = "未知错误";
			return false;
		}
		
		// On a client below this API level, the image share is refused for both scenes.
		// shareWebPage refuses only the timeline.
		if (api.getWXAppSupportAPI() >= 0x21020001) {//支持分享到朋友圈
			if (loadedImage == null) {
				ERROR = "图片不存在";
				return false;
			}
			
			WXImageObject imgObj = new WXImageObject();
			// WeChat gets the full image from this path. The bitmap is used only to build the
			// thumbnail.
			imgObj.setImagePath(imageUrl);
	
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
	
			//缩小图片以便分享
			Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, THUMB_SIZE, THUMB_SIZE, true);
			// The caller's bitmap is recycled here, so the caller must not draw it again after
			// this call.
			loadedImage.recycle();	
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 100.
			thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
			thumb.recycle();
			byte[] thumb_byte = baos.toByteArray();
			try {
				baos.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			msg.thumbData = thumb_byte;
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// For example, "img" at millisecond 12345 gives "img12345", which tags this request
			// with a unique transaction.
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			
			return api.sendReq(req);
		} else {
			ERROR = "您的微信版本过低，不支持分享朋友圈功能，请升级到4.2版本或以上";
			return false;
		}
	}

	private String buildTransaction(final String type) {
		// A null type gives just the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public boolean shareWebPage(String url, Bitmap bm, String title, String desc, boolean isSession) {
		isWeMoments = !isSession;
		Dbg.system("shareToWX shareWebPage url = " + url);
		ERROR = "";
		if (api == null) {
			ERROR = "未知错误";
			return false;
		}
		
		// Session shares skip this version check.
		if (!isSession && api.getWXAppSupportAPI() < 0x21020001) {
			ERROR = "您的微信版本过低，不支持分享朋友圈功能，请升级到4.2版本或以上";
			return false;
		}
		
        	WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		if (bm != null) { //图片为可选参数
			msg.setThumbImage(bm);//设置缩略图
		}
		// Both branches copy a non-empty title and description, so the result is the same for
		// either scene. A null or empty value leaves that message field unset.
		if(isSession){
			if(title != null && title.length() > 0)
			{	
				msg.title = title;
			}
			if(desc != null && desc.length() > 0){
				msg.description = desc;
			}
		}else{
			if(desc != null && desc.length() > 0){//描述
				msg.description = desc;
			}
			if(title != null && title.length() > 0){//标题
				msg.title = title;
			}
		}
		msg.mediaObject = webpage;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// This is a bare millisecond string, without the type prefix that buildTransaction adds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if(isSession){//当isSession为true时，分享到微信，否则分享到微信朋友圈
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;	
		}
        return api.sendReq(req);
	}
	
	public boolean sendMessage(boolean isSessionScene){
		Dbg.system("shareToWX sendMessage");
		return false;
	}


        /**
         * Blocks the calling thread for up to 30 seconds, so it is called from handleLoginResp's
         * background task. It returns null on interruption, request failure or timeout. Each call
         * builds its own request queue and stops it afterwards.
         */
        public WeChatAccessTokenData postAccessData(String code){
	    	String appId = APP_ID;
	        String secret = SECRET_ID;
	        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
	        							+ appId + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
	        RequestFuture<String> future = RequestFuture.newFuture();
	        StringRequest request = new StringRequest(url, future, future);
	        RequestQueue queue = Volley.newRequestQueue(context);
	        queue.add(request);
	        
	        
	        String reuslt;
	        WeChatAccessTokenData data = null;
	        try {
	            reuslt = future.get(30, TimeUnit.SECONDS);
	            data = GsonUtil.fromGson(reuslt,WeChatAccessTokenData.class);
	            data.setHelperExpire();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        } catch (ExecutionException e) {
	            e.printStackTrace();
	        } catch (TimeoutException e) {
	            e.printStackTrace();
	        }
	        queue.stop();
	        return data;
	    }
    	
        /**
         * Uses the same blocking pattern as postAccessData. The token and openid come from that
         * method's token response.
         */
        public WeChatUserData postUserData(String token, String openid){
	        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
	        							+ token + "&openid=" + openid;
	        RequestFuture<String> future = RequestFuture.newFuture();
	        StringRequest request = new StringRequest(url, future, future);
	        RequestQueue queue = Volley.newRequestQueue(context);
	        queue.add(request);
	        
	        
	        String reuslt;
	        WeChatUserData data = null;
	        try {
	            reuslt = future.get(30, TimeUnit.SECONDS);
	            data = GsonUtil.fromGson(reuslt,WeChatUserData.class);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        } catch (ExecutionException e) {
	            e.printStackTrace();
	        } catch (TimeoutException e) {
	            e.printStackTrace();
	        }
	        queue.stop();
	        return data;
    	}

    	public void handleLoginResp(){
    		// Each key is blanked right after it is read, so a stored response is handled once. A
    		// second call finds both values empty and does nothing.
    		String code = SharedPreferenceUtil.getStringValue(context, KEY_WX_CODE);
    		SharedPreferenceUtil.saveKeyValue(context, KEY_WX_CODE, "");
    		String status = SharedPreferenceUtil.getStringValue(context, KEY_WX_AUTH);
    		SharedPreferenceUtil.saveKeyValue(context, KEY_WX_AUTH, "");
    		// A code takes priority. The status is checked only when no code is stored.
    		if(!TextUtils.isEmpty(code)){
    			new AsyncTask<String,Integer,ExternalAccountUserInfo>(){
    				@Override
    				protected ExternalAccountUserInfo doInBackground(
    						String... params) {
    					ExternalAccountUserInfo result = null;
    					try{
        	   				WeChatAccessTokenData data = postAccessData(params[0]);
        	   				// The profile request needs both values from the token response, so
        	   				// the two calls must run in this order.
        	   				WeChatUserData userData = postUserData(data.getAccessToken(), data.getOpenid());
        	   				result = ExternalAccountUserInfo.createWeChatUser(data,userData);
    					}catch(Exception ex){
    						// Any exception in the chain is reported here on the background
    						// thread. result stays null, so onPostExecute delivers nothing.
    						onRequestFailed(ErrorType.get_user_info_failed);
    					}
    					return result;
    				}
    				@Override
    				protected void onPostExecute(ExternalAccountUserInfo result) {
    					// The user info is delivered only when the Activity implements
    					// PlatformActivityMvp. Otherwise it is dropped.
    					if(result != null && context instanceof PlatformActivityMvp){
    						PlatformActivityMvp act = (PlatformActivityMvp)context;
    						act.setExternalAccountUserInfo(result);
    					}
    				}
    			}.execute(code);
    		}else if("authcancel".equals(status)){
    			if(context instanceof PlatformActivityMvp){
    				PlatformActivityMvp act = (PlatformActivityMvp)context;
    				act.onAuthCancel();
    			}
    		}
    	}
    	public boolean openWX(){
    		// Returns false after destory has run.
    		return api == null ? false : api.openWXApp(); 
    	}

		@Override
		public void clearToken() {
		}

		@Override
		public boolean isAccessTokenValid() {
			return false;
		}

		@Override
		public void login() {
		}

		@Override
		public void getUserInfo() {
		}

		@Override
		public String getToken() {
			return null;
		}
}
