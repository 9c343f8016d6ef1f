/*
 * Fills the tour header view holder from a Tour and from two Bundle flags, then attaches click
 * listeners. Edit affordances need adapterState 1, and some also need isMyTour and an owner
 * matching the logged-in user. The cover image loads only when its URL changes. A blurred copy is
 * then built in a background task, and both images fade in together. bindListener forwards header
 * taps to the IFullTourHeaderPresenterImpl callbacks.
 */
package com.dallarel.app.module.fulltour.impl.presenter;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.viewholder.FullTourHeaderViewHolder;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.TornerexAsyncTask;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.jni.JNIHelper;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.util.imageloader.ImageLoaderConfigurationFactory;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class FullTourHeaderPresenterImpl {
	
	public static void binder( final FullTourHeaderViewHolder viewHolder , final Tour data , final IFullTourHeaderPresenterImpl listener , final Bundle extra){
		
		// extra must be non-null. isMyTour defaults to false and adapterState to 0; only 1 enables
		// the placeholder, the edit icons and foreword taps.
		final boolean isMytour = extra.getBoolean("isMyTour");
		final int adapterState = extra.getInt("adapterState", 0);
		
		viewHolder.avatar.setAvatarForUpload( data.getOwner() );
		
		viewHolder.tvTitle.setText(data.title);
		
		// Every dash in startdate becomes a dot, followed by a bar and the day count.
		viewHolder.tvDate.setText(data.startdate.replace("-", ".") + " | " + data.days +"天 ");
		
		
		if(TextUtils.isEmpty(data.tags)){
			viewHolder.tvTag.setVisibility(View.GONE);
		}else{
			viewHolder.tvTag.setVisibility(View.VISIBLE);
			viewHolder.tvTag.setText(data.tags);
		}
		
		// Counts hidden parts of the foreword area, the foreword and the products; at 2 the whole
		// area is hidden. The owner's empty foreword in state 1 stays visible with a hint, so it
		// does not count.
		int forwordEmpty = 0;
		if (TextUtils.isEmpty(data.foreword)){
			if (data.getOwner().userid == AccountConfig.getUserIdForLong()
					&& adapterState == 1) {
				// 如果为空且是本人
				viewHolder.tvForword.setVisibility(View.VISIBLE);
				viewHolder.tvForword.setGravity(Gravity.CENTER_HORIZONTAL);
				// The text is cleared so that earlier bound text does not cover the hint.
				viewHolder.tvForword.setText("");
				viewHolder.tvForword.setHint("点击添加游记前言...");
			} else {
				viewHolder.tvForword.setVisibility(View.GONE);
				forwordEmpty++;
			}
		} else {
			viewHolder.tvForword.setVisibility(View.VISIBLE);
			viewHolder.tvForword.setGravity(Gravity.LEFT);
			viewHolder.tvForword.setText(data.foreword);
			LinkEnabledTextView.linkHelper(viewHolder.tvForword);
		}	
		
		
		if( data.getProducts() != null && data.getProducts().length > 0 ){
			viewHolder.product.setVisibility(View.VISIBLE);
			viewHolder.product.setProducts( data.getProducts() );
			viewHolder.product.reset();
		}else{
			viewHolder.product.setVisibility(View.GONE);
			forwordEmpty++;
		}
		
		int teamNumber = data.getTeamMemberCnt();
		// More than one member shows the joined names and a count label. Otherwise only the
		// owner's name shows, and the hidden label cannot be tapped.
		if (teamNumber > 1) {
			// 设置旅行成员
			viewHolder.tvUsers.setText(getTeamString(data));
			viewHolder.tvUsersCnt.setVisibility(View.VISIBLE);
			viewHolder.tvUsersCnt.setText("成员" + teamNumber + "人");
		} else {
			viewHolder.tvUsers.setText(data.getOwner().nickname);
			viewHolder.tvUsersCnt.setVisibility(View.GONE);
		}
		
		if (isMytour && data.getOwner().userid == AccountConfig.getUserIdForLong() && adapterState == 1) {
			viewHolder.ivForword.setVisibility(View.VISIBLE);
			viewHolder.tvEditCover.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ivForword.setVisibility(View.GONE);
			viewHolder.tvEditCover.setVisibility(View.GONE);
		}
		
		if(forwordEmpty == 2 ){ //如果前言跟产品都不显示就不显示前言区域
			viewHolder.llForword.setVisibility(View.GONE);
		}else{
			viewHolder.llForword.setVisibility(View.VISIBLE);
		}
		
		// isPrivate is compared as the string "1" and must not be null.
		if ( data.isPrivate.equals("1")){
			viewHolder.ivPrivate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPrivate.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(data.coverpic)) {
			String coverUrl = PicUrlUtil.getPicUrl( data.picdomain) + data.coverpic;
			// The holder keeps the last requested URL, so rebinding the same cover skips the load.
			// The URL is stored before loading, so a failed load is not retried for the same URL.
			// An empty coverpic leaves the previous images in place.
			if (viewHolder.oldCoverUrl == null || !viewHolder.oldCoverUrl.equals(coverUrl)) {
				viewHolder.oldCoverUrl = coverUrl;
				
				TornerexImageLoader.getInstance().loadImage(coverUrl,  ImageLoaderConfigurationFactory.getInstance().createCoverDisplayImageOptions(
						R.drawable.bg_profile, Bitmap.Config.ARGB_8888) , new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						if(loadedImage != null){
							// The loaded bitmap is copied into a bitmap of the same size, and
							// JNIHelper writes the blur into that copy. The value 10 passed below
							// arrives as the intensity.
							new TornerexAsyncTask<Integer, Integer, Bitmap>(){

								@Override
								protected Bitmap doInBackground(Integer... params) {
									int intensity = params[0];
									Bitmap bBitmap = Bitmap.createBitmap( loadedImage.getWidth(), loadedImage.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(bBitmap);
									canvas.drawBitmap(loadedImage, new Matrix(), new Paint());
									// 生成模糊背景
									JNIHelper.blurHelper(loadedImage, bBitmap,intensity);
									return bBitmap;
								}
								
								@Override
								protected void onPostExecute(Bitmap blur2) {
									// Both images are set together, then faded from half to full
									// alpha over 200 ms with an accelerating curve;
									// isDecodedBitmap is set last.
									ObjectAnimator animator1 = ObjectAnimator.ofFloat(viewHolder.ivBg,"alpha",new float[] { 0.5F, 1.0F  });
									ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.ivBgBlur,"alpha",new float[] { 0.5F, 1.0F });

									viewHolder.ivBg.setImageBitmap( loadedImage);
									viewHolder.ivBgBlur.setImageBitmap(blur2);
									
									animator1.setInterpolator(new AccelerateInterpolator());
									animator2.setInterpolator(new AccelerateInterpolator());
									animator1.setDuration(200L);
									animator2.setDuration(200L);
									animator1.start();
									animator2.start();
									viewHolder.isDecodedBitmap = true;
								}
							}.executeTask(new Integer[]{10});
							
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		}
		
		bindListener( viewHolder , data ,  listener , isMytour , adapterState);
	}
	
	public static void bindListener( final FullTourHeaderViewHolder viewHolder, final Tour data , final IFullTourHeaderPresenterImpl listener , final boolean isMytour , final int adapterState ){
		// Without a listener no click handlers are attached.
		if( listener != null ){
			viewHolder.avatar.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTourAvatarClicked();
				}
			});
			
			viewHolder.llForword.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Foreword taps are ignored unless adapterState is 1.
					if(adapterState == 1){
					    listener.onTourForwordClicked();
					}
				}
			});
			
			viewHolder.tvForword.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(adapterState == 1){
					    listener.onTourForwordClicked();
					}
				}
			});
			
			viewHolder.tvUsersCnt.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTourMemberClicked();
				}
			});
			
			// The cover tap is taken on the blurred layer.
			viewHolder.ivBgBlur.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTourCoverClicked();
				}
			});
		}
	}
	
	/**
	 * Starts with the owner's nickname and appends ", " plus each member with role 2 who is not
	 * the owner. Example: owner A with members A (role 2), B (role 2) and C (role 1) gives "A, B";
	 * a null member list gives "A".
	 */
	private static String getTeamString(Tour headItem) {
		String string = "";		
		int memberNum = 0;
		if (headItem.getMembers() == null) {
			memberNum = 0;
		} else {
			memberNum = headItem.getMembers().length;
		}
		
		if (memberNum == 0) {
			// 没有数据
			string = headItem.getOwner().nickname;
		} else {			
			string = headItem.getOwner().nickname;			
			for (int i = 0; i < memberNum; i++) {
				if (headItem.getMembers()[i].userid != headItem.getOwner().userid && headItem.getMembers()[i].role == 2) {
					string = string + ", " +headItem.getMembers()[i].nickname;
				}
			}			
		}		
		return string;
	}
	
	public interface IFullTourHeaderPresenterImpl {
		public void onTourAvatarClicked();
		public void onTourForwordClicked();
		public void onTourMemberClicked();
		public void onTourCoverClicked();
	}
	
	
}
