/*
 * Adds a video player to the base record cell, sizes it to the video's aspect ratio and binds
 * either a local file or remote URLs. A static weak reference tracks the holder whose player last
 * started, so starting one video ends the previous one. Tapping the video opens the record viewer
 * with the current playback position. Tapping the play button loads, starts or resumes.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6VideoPlay;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.data.feed.Record;
import com.dallarel.display.data.WaitToken;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.SizeUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.File;
import java.lang.ref.WeakReference;

public class V6TourRecordHolder_Video extends V6TourRecordHolder {
	public static final IGenerator<V6TourRecordHolder_Video> GENERATOR = new LayoutGenerator<V6TourRecordHolder_Video>(V6TourRecordHolder_Video.class,
			R.layout.v6_cell_tour_record);
	/**
	 * Weak, so this static does not keep a recycled holder and its views alive.
	 */
	public static WeakReference<V6TourRecordHolder_Video> wPlayingHolder;
	public static long playId = -1;
	public static int playPosition = -1;
	
	private class Callback implements WidgetHolderV6VideoPlay.OnVideoClickListener {
		@Override
		public void onVideoClicked(WidgetHolderV6VideoPlay video) {
			viewRecord();
		}

		@Override
		public void onButtonClicked(WidgetHolderV6VideoPlay video) {
			startVideoPlay();
		}
	}
	
	private Callback callback = new Callback();
	private WidgetHolderV6VideoPlay video;
	/**
	 * One token is reused for every load; its tag records which video URL the load was started
	 * for.
	 */
	private WaitToken waitLoadVideo = new WaitToken();
	
	protected V6TourRecordHolder_Video(View view) {
		super(view);
		video = WidgetHolderV6VideoPlay.GENERATOR.generate(LayoutInflater.from(getContext()), getSceneContainer());
		video.setSound(2);
		video.setOnVideoClickListener(callback);
		getSceneContainer().addView(video.getView());
	}

	@Override
	protected void onDataChange(RecordHierarchy.RecordNode data, RecordHierarchy.RecordNode oldData) {
		super.onDataChange(data, oldData);
		Record record = data.getRecord();
		adjustVideoHeight(record, getSceneContainer(), video.getView());
		// Local or shadow-local records play from localVideoPath; all others get the gallery video
		// URL plus a second URL built from picdomain and picfile.
		if(record.isLocalRecord() || record.isShaodwLocalFile()) {
			video.setVideo(new File(record.localVideoPath));
		} else {
			video.setVideo(record.getGalleryVideoUrl(), 
					PicUrlUtil.getFullTourUrl(record.picdomain)+record.picfile);
		}
	}

	/**
	 * Three cases. If not loaded, it loads and starts once waiting ends. If loaded but not
	 * playing, it ends the other holder's video and starts this one. Otherwise it resumes if
	 * paused.
	 */
	public void startVideoPlay() {
		if(!video.isLoaded()) {
			waitLoadVideo.setTag(getData().getRecord().getGalleryVideoUrl());
			waitLoadVideo.addOnWaitChangeListener(new WaitToken.OnWaitChangeListener() {
				@Override
				public void onWaitChanged(WaitToken token, boolean isWaiting) {
					if(!isWaiting) {
						// The holder may have been rebound to another record during the load, so
						// playback starts only if the token's tag still matches the current
						// record's URL.
						if(getData().getRecord().getGalleryVideoUrl().equals(token.getTag())) {
							V6TourRecordHolder_Video holder = wPlayingHolder == null ? null : wPlayingHolder.get();
							if(holder != null && holder.video.isPlaying()) {
								holder.video.end();
							}
							wPlayingHolder = new WeakReference<V6TourRecordHolder_Video>(V6TourRecordHolder_Video.this);
							video.start();
						}
						// The listener removes itself the first time waiting ends, whether or not
						// it started playback.
						token.removeOnWaitChangeListener(this);
					}
				}
			});
			video.load(waitLoadVideo);
		}
		else  if(!video.isPlaying()) {
			V6TourRecordHolder_Video holder = wPlayingHolder == null ? null : wPlayingHolder.get();
			if(holder != null && holder.video.isPlaying()) {
				holder.video.end();
			}
			wPlayingHolder = new WeakReference<V6TourRecordHolder_Video>(this);
			video.start();
		}
		else if(video.isPaused()) {
			video.resume();
		}
	}
	
	/**
	 * The position is read first because the load is cancelled or playback ended right after; it
	 * is then passed on to the viewer.
	 */
	@Override
	public void viewRecord() {
		int position = video.getVideoPosition();
		if(video.isLoading()) {
			video.cancelLoad();
		} else if(video.isPlaying()) {
			video.end();
		}
		InvokeUtil.viewRecordPic((Activity)getContext(), getData().getHierarchy().getTour(), getData().getRecord(), 
				getData().getHierarchy().getRecordList(), position);
	}
	
	/**
	 * Fits the video to screen width minus 24dp and clamps only the container between Min and that
	 * width. For example, 1008px available and a 1080x1920 local video give H = 1920*1008/1080 =
	 * 1792 and a 1008 container. The margin is then (1008-1792)/2 = -392 on top and bottom, so the
	 * taller video stays centred and overflows equally at both ends. A 1920x1080 video gives 567
	 * for both, with zero margins.
	 */
	private static void adjustVideoHeight(Record record, View container, View video) {
		int w = record.picw;
		int h = record.pich;
		if(record.isLocalRecord() || record.isShaodwLocalFile()) {
			w = record.localVideoWidth;
			h = record.localVideoHeight;
		}
		float W = DeviceConfig.getDeviceScreenWidth(DallarelApplication.getInstance()) - 
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12 * 2, video.getResources().getDisplayMetrics());
		float H = h * (W / w);
		
		int Max = (int) W;
		int Min = SizeUtil.getFullTourRecordMinHeight();
		int px = (int) H;
		int parentPx = px;
		if(parentPx > Max) {
			parentPx = Max;
		} else if(parentPx < Min) {
			parentPx = Min;
		}
		container.getLayoutParams().height = parentPx;
		((FrameLayout.LayoutParams)video.getLayoutParams()).height = px;
		int margin = px > parentPx ? (parentPx - px) / 2 : 0;
		((FrameLayout.LayoutParams)video.getLayoutParams()).topMargin = margin;
		((FrameLayout.LayoutParams)video.getLayoutParams()).bottomMargin = margin;
	}
}
