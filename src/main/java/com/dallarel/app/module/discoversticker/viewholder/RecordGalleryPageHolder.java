/*
 * Shows one Record as a gallery page, using a video widget or a photo widget that the subclass
 * supplies. Three wait tokens track photo loading, video loading and video playback. A WaitSet
 * groups them and getWaitToken exposes it to callers. hasSelection and loseSelection set the flag
 * that controls autoplay, so a video whose load finishes starts playing only while its page is
 * selected. onDataChange clears both widgets and then fills whichever one suits the new record.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.data.feed.Record;
import com.dallarel.display.data.WaitSet;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.tornerex.lib.util.net.NetUtil;

import java.io.File;

public abstract class RecordGalleryPageHolder extends ViewHolder_Data<Record> {

	protected WidgetHolderV6Photo photo;
	protected WidgetHolderV6VideoPlay video;
	
	private WaitToken waitLoadPhoto;
	private WaitToken waitLoadVideo;
	private WaitToken waitPlayVideo;
	private WaitSet waitAll;
	
	protected boolean hasSelection = false;
	
	protected RecordGalleryPageHolder(View view) {
		super(view);
		
		// These abstract methods run inside the superclass constructor, so subclass field
		// initializers have not run yet. Implementations must not depend on them.
		photo = findPhotoHolder();
		video = findVideoHolder();
		
		UICallback callback = new UICallback();
		
		video.setOnVideoClickListener(callback);
		
		waitLoadPhoto = new WaitToken();
		waitLoadVideo = new WaitToken();
		waitPlayVideo = new WaitToken();
		
		// Only the video-load token is observed. When loading finishes, onWaitChanged can start
		// playback.
		waitLoadVideo.addOnWaitChangeListener(callback);
		
		waitAll = new WaitSet();
		waitAll.addToken(waitLoadPhoto);
		waitAll.addToken(waitLoadVideo);
		waitAll.addToken(waitPlayVideo);
	}
	
	protected abstract WidgetHolderV6Photo findPhotoHolder();
	protected abstract WidgetHolderV6VideoPlay findVideoHolder();
	
	protected class UICallback implements WidgetHolderV6VideoPlay.OnVideoClickListener, WaitToken.OnWaitChangeListener{
		@Override
		public void onVideoClicked(WidgetHolderV6VideoPlay videoPlay) {
			// Tapping the video toggles between playing and ended.
			if(videoPlay.isPlaying()){
				videoPlay.end();
			}else{
				videoPlay.start();
			}
		}

		@Override
		public void onButtonClicked(WidgetHolderV6VideoPlay videoPlay) {
			// The button steps through the playback lifecycle: load if not loaded, start if not
			// playing, resume if paused.
			if(!video.isLoaded()){
				video.load(waitLoadVideo);
			}else if(!video.isPlaying()){
				video.start(waitPlayVideo);
			}else if(video.isPaused()){
				video.resume();
			}
		}

		@Override
		public void onWaitChanged(WaitToken token, boolean isWaiting) {
			if(!isWaiting){
				// Starts playback only if the page is still selected when loading ends, so pages
				// loaded in the background stay still.
				if(token == waitLoadVideo && getData().hasVideo() && hasSelection){
					video.start(waitPlayVideo);
				}
			}
		}
	}
	
	public WaitToken getWaitToken(){
		return waitAll;
	}
	
	public void setVideoPosition(int positionInSec){
		video.setVideoPosition(positionInSec);
	}
	
	/**
	 * If the video is already loaded, playback starts here. Otherwise onWaitChanged starts it once
	 * the load finishes.
	 */
	public void hasSelection(){
		this.hasSelection = true;
		if(getData() != null && getData().hasVideo() && video.isLoaded()){
			video.start(waitPlayVideo);
		}
	}
	
	public void loseSelection(){
		this.hasSelection = false;
		if(video.isPlaying()){
			video.end();
		}
		// Resets the photo widget as well, so the page returns to its initial state when swiped
		// away.
		photo.reset();
	}
	

	@Override
	protected void onDataChange(Record data, Record oldData) {
		// Both widgets are hidden and cleared first, so nothing from the previous record stays
		// visible.
		video.setVisibility(View.INVISIBLE);
		video.setVideo(null);
		photo.setVisibility(View.INVISIBLE);
		photo.setPhoto(null);
		
		if(data.hasVideo()){
			video.setVisibility(View.VISIBLE);
			
			// Local and shadow-local records play from the file on disk. All other records stream
			// from the gallery video URL and use the image URL alongside it.
			if(data instanceof Record && (data.isLocalRecord() || data.isShaodwLocalFile())){
				video.setVideo(new File(data.localVideoPath));
			}else{
				video.setVideo(data.getGalleryVideoUrl(), data.getGalleryImageUrl());
			}
			if(video.isLoaded()){
				video.start(waitPlayVideo);
			}else if(NetUtil.isWifiConnected(getContext())){
				video.load(waitLoadVideo);
			}
		}else if(getData().hasPic()){
			photo.setVisibility(View.VISIBLE);
			photo.setPhoto(data.getGalleryImageUrl(), waitLoadPhoto);
		}
	}

	public void setOnContentLongClickedListener(View.OnLongClickListener l){
		getView().setOnLongClickListener(l);
		video.setOnLongClickedListener(l);
		photo.setOnLongClickedListener(l);
	}
}
