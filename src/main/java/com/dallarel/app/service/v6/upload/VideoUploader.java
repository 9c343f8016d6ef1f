/*
 * Uploads a record's local video to Qiniu ahead of the record itself. onPreUpload accepts only
 * INSERT and runs uploadVideo, which scales the video down to at most 640 pixels wide with FFMPEG
 * when needed, fetches an upload token, puts the file through the Qiniu UploadManager and blocks
 * on a latch until the completion callback has stored the returned tokenId. That id goes into the
 * record's videoTokenId and 0 is returned; a failure returns a nonzero code. Sending the record
 * and handling its reply are inherited from RecordUploader.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.GetQiNiuTokenModel;
import com.dallarel.app.module.album.AlbumHelper;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.Record;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.io.FileUtil;
import com.tornerex.lab.FFMPEGSizeCoder;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.device.DeviceConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class VideoUploader extends RecordUploader {
	
	private static final String TAG = VideoUploader.class.getSimpleName();
	
	/**
	 * Defaults for the ffmpeg qscale used at compression levels 2 and 1; the static block below
	 * may replace them from online config when the class loads.
	 */
	private static int videoQualityNormal=8;//ffmpeg qscale, 1-31
	private static int videoQualityHigh=4;
	static{
		updateVideoQualityConfig(DallarelApplication.getInstance());
	}
	
	/**
	 * Written by the Qiniu completion callback and read after latch.await(); the latch's
	 * countDown/await pair makes the write visible to the waiting thread.
	 */
	private String qiniuFileToken; 
	
	/**
	 * Integer.valueOf throws NumberFormatException on a missing or non-numeric parameter, so the
	 * matching default is kept in that case.
	 */
	private static void updateVideoQualityConfig(Context context){
		MobclickAgent.updateOnlineConfig(context);
		try{
			videoQualityNormal = Integer.valueOf(MobclickAgent.getConfigParams(context, "video_quality_normal"));
		}catch(NumberFormatException e){
		}
		try{
			videoQualityHigh = Integer.valueOf(MobclickAgent.getConfigParams(context, "video_quality_high"));
		}catch(NumberFormatException e){
		}
	}
	
	protected VideoUploader(final Context context,
			final UploadTransaction transaction) {
		super(context, transaction);
	}
	
	/**
	 * 上传视频阶段。
	 */
	@Override
	protected int onPreUpload(){
		int errorCode = 0;
		if(mTransaction.getOperation() == UploadTransaction.Operation.INSERT){
			errorCode = uploadVideo();
		}
		else{
			throw new InvalidParameterException("Transaction's operation is" + mTransaction.getOperation() + ", which is undefined!");
		}
		return errorCode;
	}
	
	//step 1 to compress video.
	//step 2 to get Video Token and upload the video.
	
	protected int uploadVideo(){
		int errorCode = 0;
		final Record recordTmp;
		recordTmp = getRecord();
		//step 1 compress local Video
		String filePath = recordTmp.localVideoPath;
		// The source path's hash plus the current time in milliseconds gives each compression run
		// its own output name.
		String outName = String.valueOf(filePath.hashCode()) + "_" + System.currentTimeMillis();
		String outPath = FileUtil.createFileName(DeviceConfig.BASE_DIR, "OnTheRoad/.video_cache", ".mp4", outName);
		AlbumHelper.VideoFile videoSource = new AlbumHelper.VideoFile(new File(filePath));
		{
			File file = new File(outPath);
		}
		// A missing file or unreadable metadata ends the upload with ERROR_FILENOTEXITS before any
		// compression or token request.
		if(!videoSource.exists()||videoSource.getMeta()==null){
			errorCode = ClientErr.ERROR_FILENOTEXITS;
		}
		else{
			//检测视频像素，是否需要压缩。
			int outWidth= videoSource.getWidth();
			int outHeight= videoSource.getHeight();
			{
				int maxWidth = 640;
				if(outWidth<maxWidth){
					maxWidth = outWidth;
				}
				// Keeps the aspect ratio with integer division: 1280x720 becomes 640x360, while
				// 480x360 keeps maxWidth at 480 and stays 480x360, so it is not compressed.
				outHeight = outHeight*maxWidth/outWidth;
				outWidth = maxWidth;
			}
			boolean switchQuality = false;
			if(videoSource.getWidth() != outWidth || videoSource.getHeight() != outHeight){
				//视频像素需要压缩的。
				switchQuality = true;
			}
			if(switchQuality){
				//根据等级开始压缩。qlevel range 1-31(高-低 质量) 参照ffmpeg
				int[] mQscales = new int[]{1,videoQualityHigh,videoQualityNormal};
				// Indexes mQscales: level 0 gives qscale 1, level 1 gives videoQualityHigh (4 by
				// default), level 2 gives videoQualityNormal (8 by default).
				int qualityLevel = recordTmp.localVideoCompressLevel;
				//视频压缩处理。
				notifyUploadPercent(recordTmp.tourid,recordTmp.getUUID(),-8);
				{
					FFMPEGSizeCoder coder = new FFMPEGSizeCoder();
					coder.sizeWithQScale(filePath, outPath, outWidth, outHeight,mQscales[qualityLevel]);
				}
				AlbumHelper.VideoFile videoDest = new AlbumHelper.VideoFile(new File(outPath));
				// Only a compressed file that exists and has metadata replaces the source;
				// otherwise the original video is uploaded unchanged.
				if(videoDest.exists() && videoDest.getMeta()!=null){
					recordTmp.localVideoPath = outPath;
					recordTmp.localVideoWidth = videoDest.getWidth();
					recordTmp.localVideoHeight = videoDest.getHeight();
				}
			}
			{//uploading to qiniu.
				ReqReply reply = new GetQiNiuTokenModel().getQiNiuTokenSync();
				if(!reply.isOK()){
					errorCode = reply.getCode();
				}
				else{
					GetQiNiuTokenModel.QiNiuToken token = SvnApi.fromGson(reply.getContent(),GetQiNiuTokenModel.QiNiuToken.class);
					String tokenStr = token.token;
					UploadManager uploadManager = new UploadManager();
					UploadOptions option = new UploadOptions(null, null, true, new UpProgressHandler() {
								@Override
								public void progress(String key, double percent) {
									// Qiniu reports progress as a fraction, so 0.456 becomes 45,
									// and anything over 100 is clamped.
									int percentInt = (int)(100*percent);
									if(100<percentInt){
										percentInt = 100;
									}
									notifyUploadPercent(recordTmp.tourid,recordTmp.getUUID(), percentInt);
								}
							}, null);
					final CountDownLatch latch = new CountDownLatch(1);
					// Preset so that an exception thrown by put() returns this code without
					// waiting on the latch.
					errorCode = 2006;
					try{
						uploadManager.put(recordTmp.localVideoPath, null, tokenStr,
					            new UpCompletionHandler() {
					                @Override
					                public void complete(String key, ResponseInfo info, JSONObject response) {
					                	try {
					                		do{
							                	if(response==null){
							                		break;
							                	}
												JSONObject objInfo = response.getJSONObject("obj");
												qiniuFileToken = objInfo.getString("tokenId");
					                		}while(false);
					                	} catch (Exception e) {
											e.printStackTrace();
										}
					                	finally{
											// Counting down in finally releases the waiting thread
											// even when the response is null or lacks obj.tokenId.
											latch.countDown();
					                	}
					                }
					            }, option);
					}
					catch(Exception e){
						return errorCode;
					}
					
					try {
						// Blocks with no timeout until the completion callback runs; an interrupt
						// ends the wait early and the token check below decides the result.
						latch.await();
					} catch (InterruptedException e) {
					}
					
					// No tokenId from the reply gives 2300; otherwise the id is stored in the
					// record and the finish broadcast is sent.
					if(TextUtils.isEmpty(qiniuFileToken)){
						errorCode = 2300;
					}
					else{
						recordTmp.videoTokenId = qiniuFileToken;
						notifyUploadVideoDone(recordTmp);
						errorCode = 0;
					}
				}
			}
		}
		return errorCode;
	}
	
	private void notifyUploadPercent(long tourId,String recordUUID,int percent) {
		if(percent == -8){//压缩
			Log.d(TAG, "Video (" + tourId + ":" + recordUUID + ") compressing");
		}
		else{
			Log.d(TAG, "Video (" + tourId + ":" + recordUUID + ") uploading: " + percent + "%");
		}
	}
	private void notifyUploadVideoDone(Record recordItem){
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.finishone");
		getContext().sendBroadcast(intent);
	}
}
