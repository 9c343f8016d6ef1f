/*
 * Shows a video's thumbnail, a player and a slice bar with a time ruler, and previews the slice
 * the user picks. setVideoFile resets the views and then loads the file into the thumbnail, player
 * and slicer. Tapping, a slice change or the player becoming prepared all go through play(), which
 * records playStart/playEnd and starts a time animator whose onProgress moves the slicer's play
 * marker. That callback pauses the player and clears playStart/playEnd once playback stops or the
 * marker passes the slice end.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.RulerView;
import com.dallarel.widget.VideoPlayHint;
import com.dallarel.widget.VideoPlayView;
import com.dallarel.widget.VideoSliceBar;

import java.io.File;

public class WidgetHolderV6VideoSlice extends ViewHolder {

	public static final IGenerator<WidgetHolderV6VideoSlice> GENERATOR = new LayoutGenerator<WidgetHolderV6VideoSlice>(
			WidgetHolderV6VideoSlice.class,
			R.layout.widget_v6_video_slice);
	
	private UICallback callback;
	private VideoSliceBar slicer;
	private RulerView ruler;
	private ImageView thumb;
	private VideoPlayHint hint;
	private VideoPlayView play;
	
	private Animator playAnimator;
	/**
	 * Bounds in milliseconds of the slice being previewed, or -1 when no preview is running;
	 * onProgress reads them to place the marker.
	 */
	private int playStart = -1;
	private int playEnd = -1;
	
	protected WidgetHolderV6VideoSlice(View view) {
		super(view);
		callback = new UICallback();
		thumb = (ImageView) findViewById(R.id.thumb);
		hint = (VideoPlayHint) findViewById(R.id.hint);
		play = (VideoPlayView) findViewById(R.id.play);
		thumb.setOnClickListener(callback);
		play.setOnClickListener(callback);
		play.setOnPreparedListener(callback);
		slicer = (VideoSliceBar) findViewById(R.id.slicer);
		ruler = (RulerView) findViewById(R.id.ruler);
		slicer.setOnTouchListener(callback);
		slicer.setOnSliceChangeListener(callback);
		slicer.setOnScreenChangeListener(callback);
		hint.setSizeType(2);
		hint.ideal();
	}
	
	public void setVideoFile(File videoFile) {
		// Everything is reset first, so a missing file or one with no thumbnail leaves an empty,
		// visible thumbnail and a hidden, released player.
		thumb.setImageBitmap(null);
		thumb.setVisibility(View.VISIBLE);
		play.setVisibility(View.INVISIBLE);
		play.release();
		if (videoFile != null && videoFile.exists()) {
			final Bitmap bmp = ThumbnailUtils.createVideoThumbnail(
					videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			if (bmp != null) {
				final int maxDurationS = 30;
				thumb.setImageBitmap(bmp);
				play.setVideoPath(videoFile.getAbsolutePath());
				play.setVisibility(View.VISIBLE);
				// Seeks to the slice start, or to 1 ms when the start is 0 or below.
				play.seekTo(slicer.getSliceStart() > 0 ? slicer.getSliceStart() : 1);
				slicer.setVideoFile(videoFile);
				// The slicer works in milliseconds and the ruler in seconds, so a 30 s window is
				// 30000 ms on the slicer and marks 0 to 30 on the ruler.
				slicer.setScreenDuration(maxDurationS * 1000);
				ruler.setMarkRange(0, maxDurationS, 2);
				ruler.setBigMark(5, 2);
				ruler.setMarkUnit(1, "");
			}
		}
	}
	
	public int getSliceStart() {
		return slicer.getSliceStart();
	}
	
	public int getSliceEnd() {
		return slicer.getSliceEnd();
	}
	
	/**
	 * Ends any earlier animator so only one drives onProgress; the new one runs for the slice
	 * length plus 1000 ms, e.g. 2000 to 7000 gives 6000 ms.
	 */
	private void play(int start, int end) {
		if (play.isPlaying()) {
			play.pause();
		}
		playStart = start;
		playEnd = end;
		play.seekTo(start);
		play.start();
		hint.hide();
		if (playAnimator != null) {
			playAnimator.end();
		}
		playAnimator = Display.timeAnim(callback, end - start + 1000);
		playAnimator.start();
	}
	
	private void pause() {
		play.pause();
		// Rewinds to the slice start so the next tap replays from the beginning of the slice.
		play.seekTo(slicer.getSliceStart());
		hint.show();
	}
	
	private int getPlayPosition() {
		return play.isPlaying() ? play.getCurrentPosition() : -1;
	}

	private class UICallback implements
			View.OnClickListener, VideoSliceBar.OnSliceChangeListener, VideoSliceBar.OnScreenChangeListener,
			MediaPlayer.OnPreparedListener, Display.TimeAnimCallback, View.OnTouchListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.thumb:
			case R.id.play:
				if (play.isPlaying()) {
					pause();
				} else {
					play(
							slicer.getSliceStart(),
							slicer.getSliceEnd());
				}
				break;
				
			}
		}

		@Override
		public void onSliceChanged(VideoSliceBar slicer,
				int startms, int endms, int pressType) {
			// With press type 2 and a slice longer than one second, only its last second is
			// played, e.g. 3000 to 9000 plays 8000 to 9000.
			if (pressType == 2
					&& startms < endms - 1000) {
				startms = endms - 1000;
			}
			play(startms, endms);
		}

		@Override
		public void onScreenChanged(VideoSliceBar slicer,
				int screenStartms, int screenEndms) {
			// Converts the slicer's visible window from milliseconds to seconds for the ruler,
			// e.g. 5000 to 35000 becomes 5.0 to 35.0.
			ruler.setMarkRange(screenStartms / 1000f, screenEndms / 1000f,
					2);
		}
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			play(
					slicer.getSliceStart(),
					slicer.getSliceEnd());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the slicer pauses the preview; returning false leaves the touch to the
			// slicer itself.
			pause();
			return false;
		}

		@Override
		public void onProgress(Animator animator, long time, long total) {
			int playms = getPlayPosition();
			// The thumbnail stays over the player until playback has passed 250 ms.
			if (playms > 250) {
				thumb.setVisibility(View.INVISIBLE);
			}
			// for slicer
			float radio = (float) time / total;
			// Spreads the marker over playStart to playEnd plus 1000 ms, matching the animator's
			// duration; with 2000, 7000 and half the time gone it is 2000 + 0.5 * 6000 = 5000.
			int playPos = (int) (playStart
					+ radio * ((playEnd + 1000) - playStart));
			slicer.setPlayPosition(playPos);
			// stop once playback has ended or passed the slice end
			if (playms < 0 || (playEnd > 0 && playPos > playEnd)) {
				pause();
				animator.end();
				slicer.setPlayPosition(-1);
				playStart = -1;
				playEnd = -1;
			}
		}
	}
}
